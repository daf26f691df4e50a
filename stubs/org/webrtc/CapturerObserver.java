package org.webrtc;

/** Stand-in for WebRTC's CapturerObserver (see PeerConnectionFactory). */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);
    void onCapturerStopped();
    void onFrameCaptured(VideoFrame frame);
}
