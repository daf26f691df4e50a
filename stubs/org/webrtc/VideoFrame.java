package org.webrtc;

/** Stand-in for WebRTC's VideoFrame (see PeerConnectionFactory): a frame's size and time. */
public class VideoFrame {
    public final int width;
    public final int height;
    public final long timestampNs;

    public VideoFrame(int width, int height, long timestampNs) {
        this.width = width;
        this.height = height;
        this.timestampNs = timestampNs;
    }
}
