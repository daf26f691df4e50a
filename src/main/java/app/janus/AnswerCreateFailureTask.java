package app.janus;

import common.StreamError;

/**
 * Runs on the main looper and reports a failed answer creation to the controller listener as a
 * subscriber WebRTC error.
 */
class AnswerCreateFailureTask implements Runnable {
    final AnswerObserver answerObserver;
    final String errorDescription;

    AnswerCreateFailureTask(AnswerObserver answerObserver, String errorDescription) {
        this.answerObserver = answerObserver;
        this.errorDescription = errorDescription;
    }

    @Override
    public void run() {
        StreamError error = new StreamError(
                StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(),
                "Failed creating Answer\n" + this.errorDescription
        );
        AppConfig.getInstance().controller.listener.onError(error);
    }
}
