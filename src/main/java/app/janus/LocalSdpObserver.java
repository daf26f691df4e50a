package app.janus;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import common.Logger2;

/**
 * Watches setLocalDescription for the answer and sends the answer to Janus once it has been
 * applied.
 */
class LocalSdpObserver implements SdpObserver {
    final AnswerObserver answerObserver;
    final SessionDescription description;
    final String remoteSdp;

    LocalSdpObserver(AnswerObserver answerObserver, SessionDescription description, String remoteSdp) {
        this.answerObserver = answerObserver;
        this.description = description;
        this.remoteSdp = remoteSdp;
    }

    @Override
    public void onCreateSuccess(SessionDescription localSdp) {
    }

    @Override
    public void onSetSuccess() {
        SubscriberConnection connection = this.answerObserver.remoteObserver.connection;
        // The answer SDP is sent only after it has been set locally. The text comes from the
        // description held here, not from any callback argument.
        JanusApi.sendAnswer(connection.janusSession, connection.sessionHandle, description.description, connection.feedId);
    }

    @Override
    public void onCreateFailure(String errorDescription) {
        new Handler(Looper.getMainLooper()).post(
                new LocalCreateFailureTask(this, errorDescription));
    }

    @Override
    public void onSetFailure(String errorDescription) {
        Logger2.e("setLocalDescription onSetFailure : " + errorDescription + "\n" + this.remoteSdp);
        new Handler(Looper.getMainLooper()).post(
                new LocalSetFailureTask(this, errorDescription));
    }
}
