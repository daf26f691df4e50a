package org.webrtc;

import java.util.Map;

/** Stand-in for WebRTC's RTCStatsReport (see PeerConnectionFactory): the connection's own figures. */
public class RTCStatsReport {
    private final long timestampUs;
    private final Map<String, Object> stats;

    public RTCStatsReport(long timestampUs, Map<String, Object> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }

    public long getTimestampUs() { return timestampUs; }

    public Map<String, Object> getStatsMap() { return stats; }
}
