package app.rtc;

import common.Logger;

/** Another member of the room whose feed is subscribed to (its role, feed, mountpoint and user). */
public class Participant extends PluginHandle {
    protected String role;
    protected long feedId;
    protected String mountpointId;
    protected boolean streamState;
    private String userId;

    public String getUserId() { return userId; }

    /** Closes its stream; the handle stays known to the room. */
    void unsubscribe() {
        if (peerConnectionHandle != null) peerConnectionHandle.peerConnection.close();
        peerConnectionHandle = null;
        streamState = false;
    }

    /** Attaches a new handle for its feed; the attach's reply subscribes to it again. */
    void reattachStream() {
        SessionState state = SessionState.getInstance();
        transactionId = TransactionUtils.attach(state.signalingClient.videoGateway, state.localChannel, "janus.plugin.videoroom", username);
        streamState = true;
    }

    /** Reads the stream's figures once its camera's media is up. */
    void startAudioDetection() {
        if (peerConnectionHandle == null) return;
        peerConnectionHandle.peerConnection.getStats(report -> Logger.d("rtc: " + username + " stats " + report.getStatsMap()));
    }
}
