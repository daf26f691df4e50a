package app.janus;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import common.Logger2;

/**
 * Watches createAnswer. A created answer is then applied as the local description.
 */
class AnswerObserver implements SdpObserver {
    final RemoteSdpObserver remoteObserver;
    final String remoteSdp;

    AnswerObserver(RemoteSdpObserver remoteSdpObserver, String remoteSdp) {
        this.remoteObserver = remoteSdpObserver;
        this.remoteSdp = remoteSdp;
    }

    private void setLocalSdp(SessionDescription answerSdp, String remoteSdp) {
        this.remoteObserver.connection.peerClient.peerConnection.setLocalDescription(
                new LocalSdpObserver(this, answerSdp, remoteSdp),
                answerSdp);
    }

    @Override
    public void onCreateSuccess(SessionDescription answerSdp) {
        // The local description is set on the executor, in the same way as the remote step.
        ExecutorHolder.executor.execute(
                () -> setLocalSdp(answerSdp, remoteSdp)
        );
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String errorDescription) {
        Logger2.e("createAnswer() onCreateFailure : " + errorDescription);
        // Send failure callback on main thread
        new Handler(Looper.getMainLooper()).post(
                new AnswerCreateFailureTask(this, errorDescription));
    }

    @Override
    public void onSetFailure(String errorDescription) {
        // Main-looper posting keeps every error callback on the UI thread.
        new Handler(Looper.getMainLooper()).post(
                new AnswerSetFailureTask(this, errorDescription));
    }
}
