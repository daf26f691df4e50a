package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for WebRTC's PeerConnection (see PeerConnectionFactory): offers and answers are SDP
 * texts made from the tracks added and the remote description; setting the local description
 * gathers one host candidate per media line, handed to the observer.
 */
public class PeerConnection {
    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public static class IceServer {
        public final String uri;
        private IceServer(String uri) { this.uri = uri; }
        public static Builder builder(String uri) { return new Builder(uri); }

        public static class Builder {
            private final String uri;
            private Builder(String uri) { this.uri = uri; }
            public IceServer createIceServer() { return new IceServer(uri); }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
        public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);
    }

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final List<MediaStreamTrack> tracks = new ArrayList<>();
    private final String iceUfrag = UUID.randomUUID().toString().substring(0, 8);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        tracks.add(track);
        return new RtpSender(track);
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) { return new DataChannel(label); }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        StringBuilder sdp = header();
        for (int i = 0; i < Math.max(tracks.size(), 1); i++) {
            String kind = tracks.isEmpty() ? "application" : tracks.get(i).kind();
            sdp.append(mediaLine(kind, i, tracks.isEmpty() ? "" : "a=sendonly\r\na=msid:- " + tracks.get(i).id() + "\r\n"));
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null) { sdpObserver.onCreateFailure("no remote offer"); return; }
        StringBuilder sdp = header();
        int index = 0;
        for (String line : remoteDescription.description.split("\r\n")) {
            if (!line.startsWith("m=")) continue;
            String direction = remoteDescription.description.contains("a=sendonly") ? "a=recvonly\r\n" : "a=sendrecv\r\n";
            sdp.append(mediaLine(line.substring(2, line.indexOf(' ')), index++, direction));
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        localDescription = description;
        sdpObserver.onSetSuccess();
        int index = 0;
        for (String line : description.description.split("\r\n")) {
            if (line.startsWith("a=mid:")) observer.onIceCandidate(new IceCandidate(line.substring(6), index++,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + (50000 + index) + " typ host ufrag " + iceUfrag));
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        if (closed) { sdpObserver.onSetFailure("closed"); return; }
        remoteDescription = description;
        sdpObserver.onSetSuccess();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return !closed && remoteCandidates.add(candidate);
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        HashMap<String, Object> stats = new HashMap<>();
        stats.put("localDescription", localDescription == null ? null : localDescription.type.name());
        stats.put("remoteCandidates", remoteCandidates.size());
        callback.onStatsDelivered(new RTCStatsReport(System.nanoTime() / 1000, stats));
    }

    public void close() { closed = true; }

    public void dispose() { close(); }

    private StringBuilder header() {
        return new StringBuilder("v=0\r\no=- " + Math.abs(iceUfrag.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
    }

    private String mediaLine(String kind, int mid, String extra) {
        String format = kind.equals("video") ? " 96\r\na=rtpmap:96 VP8/90000\r\n" : kind.equals("audio") ? " 111\r\na=rtpmap:111 opus/48000/2\r\n" : " webrtc-datachannel\r\n";
        return "m=" + kind + " 9 UDP/TLS/RTP/SAVPF" + format + "c=IN IP4 0.0.0.0\r\na=mid:" + mid + "\r\na=ice-ufrag:" + iceUfrag + "\r\n" + extra;
    }
}
