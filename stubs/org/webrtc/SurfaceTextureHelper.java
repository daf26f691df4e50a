package org.webrtc;

/** Stand-in for WebRTC's SurfaceTextureHelper (see PeerConnectionFactory): its name and GL context. */
public class SurfaceTextureHelper {
    final String threadName;

    private SurfaceTextureHelper(String threadName) { this.threadName = threadName; }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() { }
}
