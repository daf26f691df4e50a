package org.webrtc;

/**
 * Stand-in for WebRTC's PeerConnectionFactory (io.getstream:stream-webrtc-android is served, but its
 * native library is built for Android and does not load on this machine): the members the survey
 * module's recording room calls. Its connections negotiate over SDP and gather a host candidate;
 * no media leaves the device.
 */
public class PeerConnectionFactory {
    public static class Builder {
        public PeerConnectionFactory createPeerConnectionFactory() { return new PeerConnectionFactory(); }
    }

    public static Builder builder() { return new Builder(); }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(configuration, observer);
    }

    public VideoSource createVideoSource(boolean isScreencast) { return new VideoSource(isScreencast); }

    public VideoTrack createVideoTrack(String id, VideoSource source) { return new VideoTrack(id, source); }
}
