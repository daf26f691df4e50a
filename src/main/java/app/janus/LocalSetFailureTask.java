package app.janus;

import common.StreamError;

/**
 * Runs on the main looper and reports a failed local answer setting to the controller listener as
 * a subscriber WebRTC error.
 */
class LocalSetFailureTask implements Runnable {
    final LocalSdpObserver localSdpObserver;
    final String errorDescription;

    LocalSetFailureTask(LocalSdpObserver localSdpObserver, String errorDescription) {
        this.localSdpObserver = localSdpObserver;
        this.errorDescription = errorDescription;
    }

    @Override
    public void run() {
        StreamError error = new StreamError(
                StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(),
                "Failed setting local SDP\n" + this.errorDescription);
        AppConfig.getInstance().controller.listener.onError(error);
    }
}
