package app.rtc;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

import common.Logger;

/** A handle's peer connection (with a data channel for a text room), the observer of its candidates. */
public class PeerConnectionHandle implements PeerConnection.Observer {
    protected final PeerConnection peerConnection;
    protected DataChannel dataChannel;
    private final String videoType;

    PeerConnectionHandle(PeerConnectionFactory factory, PeerConnection.RTCConfiguration configuration, MediaChannel feedStatus,
                         boolean withDataChannel, String videoType, PluginHandle handle, PublisherHandle iceConfig, String mountpointInfo) {
        this.videoType = videoType;
        this.peerConnection = factory.createPeerConnection(configuration, this);
        if (withDataChannel) dataChannel = peerConnection.createDataChannel("JanusDataChannel", new DataChannel.Init());
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        Logger.v("(" + videoType + ") local candidate " + iceCandidate.sdp);
    }
}
