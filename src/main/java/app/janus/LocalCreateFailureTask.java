package app.janus;

import common.StreamError;

/**
 * Runs on the main looper and reports a failed local description creation to the controller
 * listener as a subscriber WebRTC error.
 */
class LocalCreateFailureTask implements Runnable {
    final LocalSdpObserver localSdpObserver;
    final String errorDescription;

    LocalCreateFailureTask(LocalSdpObserver localSdpObserver, String errorDescription) {
        this.localSdpObserver = localSdpObserver;
        this.errorDescription = errorDescription;
    }

    @Override
    public void run() {
        StreamError error = new StreamError(
                StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(),
                "Failed creating local SDP\n" + this.errorDescription);
        AppConfig.getInstance().controller.listener.onError(error);
    }
}
