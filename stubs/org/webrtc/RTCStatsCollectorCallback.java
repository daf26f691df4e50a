package org.webrtc;

/** Stand-in for WebRTC's RTCStatsCollectorCallback (see PeerConnectionFactory). */
public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
