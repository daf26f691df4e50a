package org.webrtc;

/** Stand-in for WebRTC's EglBase (see PeerConnectionFactory): no GL here, one context object. */
public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() { };

    public static EglBase create() { return new EglBase(); }

    public Context getEglBaseContext() { return context; }

    public void release() { }
}
