package org.webrtc;

/** Stand-in for WebRTC's VideoSource (see PeerConnectionFactory): it counts the frames its capturer hands it. */
public class VideoSource {
    final boolean isScreencast;
    private int frames;

    VideoSource(boolean isScreencast) { this.isScreencast = isScreencast; }

    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override public void onCapturerStarted(boolean success) { }
            @Override public void onCapturerStopped() { }
            @Override public void onFrameCaptured(VideoFrame frame) { frames++; }
        };
    }

    public int frames() { return frames; }

    public void dispose() { }
}
