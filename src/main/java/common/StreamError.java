package common;

/** The name TextRoomHandle gives a media room's error (RtcError). */
public class StreamError extends RtcError {
    public StreamError(int errorCode, String message) {
        super(errorCode, message);
    }
}
