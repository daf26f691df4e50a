package app.janus;

import common.StreamError;

/**
 * Runs on the main looper and reports a rejected remote offer to the controller listener as a
 * subscriber WebRTC error.
 */
class RemoteSetFailureTask implements Runnable {
    final RemoteSdpObserver remoteObserver;
    final String errorDescription;

    RemoteSetFailureTask(RemoteSdpObserver remoteObserver, String errorDescription) {
        this.remoteObserver = remoteObserver;
        this.errorDescription = errorDescription;
    }

    @Override
    public void run() {
        StreamError error = new StreamError(
                StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(),
                "Failed setting remote SDP\n" + this.errorDescription);
        AppConfig.getInstance().controller.listener.onError(error);
    }
}
