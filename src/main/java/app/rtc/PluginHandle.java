package app.rtc;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

import common.RtcError;

/**
 * A handle attached to a plugin of the room's server (publisher, text room or a subscribed
 * participant): the server names it in its events by id, and its peer connection takes the
 * remote SDP and candidates.
 */
public abstract class PluginHandle {
    public enum VideoType { camera, screen }

    protected long id;
    protected long handleId;
    protected String transactionId;
    protected String username;
    protected VideoType videoType;
    protected SurfaceViewRenderer rendererView;
    protected PeerConnectionHandle peerConnectionHandle;

    public SurfaceViewRenderer getRenderer() { return rendererView; }

    /** The server's offer for this handle, under its plugin's name. */
    protected void handleRemoteJsep(String remoteSdp, String type) { }

    void handleOffer(String remoteSdp, String plugin) { handleRemoteJsep(remoteSdp, plugin); }

    void handleAnswer(String remoteSdp) {
        peerConnectionHandle.peerConnection.setRemoteDescription(new SdpObserver() {
            @Override public void onCreateSuccess(SessionDescription sessionDescription) { }
            @Override public void onSetSuccess() { common.Logger.d("rtc: " + videoType + " answer set"); }
            @Override public void onCreateFailure(String s) { }
            @Override public void onSetFailure(String s) {
                SessionState.getInstance().signalingClient.callback.onError(new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(), "Failed setting answer\n" + s));
            }
        }, new SessionDescription(SessionDescription.Type.ANSWER, remoteSdp));
    }

    void addIceCandidate(IceCandidate candidate) {
        if (peerConnectionHandle != null) peerConnectionHandle.peerConnection.addIceCandidate(candidate);
    }

    /** The plugin's data of an event for this handle. */
    void onPluginData(JSONObject pluginData) { }
}
