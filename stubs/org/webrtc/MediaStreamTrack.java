package org.webrtc;

/** Stand-in for WebRTC's MediaStreamTrack (see PeerConnectionFactory). */
public abstract class MediaStreamTrack {
    private final String id;
    private boolean enabled = true;

    MediaStreamTrack(String id) { this.id = id; }

    public String id() { return id; }

    public abstract String kind();

    public boolean setEnabled(boolean enabled) { this.enabled = enabled; return true; }

    public boolean enabled() { return enabled; }
}
