package app.rtc;

/** A session on the room's server: the transaction that created it, then its id. */
public class MediaChannel {
    protected String transactionId;
    protected long sessionId;
}
