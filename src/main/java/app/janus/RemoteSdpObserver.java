package app.janus;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.MediaConstraints;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import common.Logger2;

/**
 * Watches setRemoteDescription for the offer. Only a successful set moves on to creating the
 * answer.
 */
class RemoteSdpObserver implements SdpObserver {
    final SubscriberConnection connection;
    final String remoteSdp;
    final MediaConstraints constraints;

    RemoteSdpObserver(SubscriberConnection subscriberConnection, String remoteSdp, MediaConstraints constraints) {
        this.connection = subscriberConnection;
        this.remoteSdp = remoteSdp;
        this.constraints = constraints;
    }

    private void createAnswer(String remoteSdp, MediaConstraints constraints) {
        this.connection.peerClient.peerConnection.createAnswer(
                new AnswerObserver(this, remoteSdp),
                constraints);
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // A set call never produces a description, so this only logs.
        Logger2.i("onCreateSuccess() : \n" + sessionDescription);
    }

    @Override
    public void onSetSuccess() {
        // The answer is created on the executor, not on the WebRTC callback thread.
        ExecutorHolder.executor.execute(() -> this.createAnswer(this.remoteSdp, this.constraints));
    }

    @Override
    public void onCreateFailure(String errorDescription) {
        new Handler(Looper.getMainLooper()).post(new RemoteCreateFailureTask(this, errorDescription));
    }

    @Override
    public void onSetFailure(String errorDescription) {
        Logger2.e("setRemoteDescription() onSetFailure : " + errorDescription + "\n" + this.remoteSdp);
        // Errors reach the listener through the main looper, the same thread every failure task
        // runs on.
        new Handler(Looper.getMainLooper()).post(new RemoteSetFailureTask(this, errorDescription));
    }
}
