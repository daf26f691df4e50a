package org.webrtc;

/** Stand-in for WebRTC's VideoTrack (see PeerConnectionFactory): a track of a video source. */
public class VideoTrack extends MediaStreamTrack {
    final VideoSource source;

    VideoTrack(String id, VideoSource source) {
        super(id);
        this.source = source;
    }

    @Override
    public String kind() { return "video"; }
}
