package org.webrtc;

/** Stand-in for WebRTC's RtpSender (see PeerConnectionFactory): the track it sends. */
public class RtpSender {
    private final MediaStreamTrack track;

    RtpSender(MediaStreamTrack track) { this.track = track; }

    public MediaStreamTrack track() { return track; }
}
