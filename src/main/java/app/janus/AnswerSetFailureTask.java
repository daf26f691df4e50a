package app.janus;

import common.StreamError;

/**
 * Runs on the main looper and reports a failed answer step to the controller listener. Its message
 * puts the WebRTC text after a newline.
 */
class AnswerSetFailureTask implements Runnable {
    final AnswerObserver answerObserver;
    final String errorDescription;

    AnswerSetFailureTask(AnswerObserver answerObserver, String errorDescription) {
        this.answerObserver = answerObserver;
        this.errorDescription = errorDescription;
    }

    @Override
    public void run() {
        StreamError error = new StreamError
                (
                        StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(),
                        "Failed setting Answer\n" + this.errorDescription
                );
        AppConfig.getInstance().controller.listener.onError(error);
    }
}
