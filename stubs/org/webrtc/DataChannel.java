package org.webrtc;

import java.nio.ByteBuffer;

/**
 * Stand-in for WebRTC's DataChannel (see PeerConnectionFactory). No transport is made here, so it
 * never opens and a send is refused (false).
 */
public class DataChannel {
    public static class Init {
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    private final String label;

    DataChannel(String label) { this.label = label; }

    public String label() { return label; }

    public boolean send(Buffer buffer) { return false; }
}
