package common;

import signaling.SignalingError;

/** A media room's error, of a kind (ErrorType) or with the server's code and text. */
public class RtcError extends SignalingError {
    public enum ErrorType {
        IceFailed(3001), PublisherUnableToPublish(3002), SessionUnexpectedGetSessionInfoResponse(3003), SubscriberWebRTCError(3004);

        private final int errorCode;

        ErrorType(int errorCode) { this.errorCode = errorCode; }

        public int getErrorCode() { return errorCode; }
    }

    public final int errorCode;

    public RtcError(ErrorType type) {
        this(type.getErrorCode(), type.name());
    }

    public RtcError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
