package org.webrtc;

/** Stand-in for WebRTC's MediaStream (see PeerConnectionFactory): only named as a type. */
public class MediaStream {
}
