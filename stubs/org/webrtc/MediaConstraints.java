package org.webrtc;

/** Stand-in for WebRTC's MediaConstraints (see PeerConnectionFactory): none are set here. */
public class MediaConstraints {
}
