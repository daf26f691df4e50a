package app.janus;

import common.StreamError;

/**
 * Runs on the main looper and reports a create failure from the remote observer to the controller
 * listener as a subscriber WebRTC error.
 */
class RemoteCreateFailureTask implements Runnable {
    final RemoteSdpObserver remoteObserver;
    final String errorDescription;

    RemoteCreateFailureTask(RemoteSdpObserver remoteObserver, String errorDescription) {
        this.remoteObserver = remoteObserver;
        this.errorDescription = errorDescription;
    }

    @Override
    public void run() {
        StreamError error = new StreamError(
                StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(),
                "Failed creating remote SDP\n" + this.errorDescription);
        AppConfig.getInstance().controller.listener.onError(error);
    }
}
