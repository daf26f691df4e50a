package app.rtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;

import java.util.Collections;

import common.Logger;
import common.RtcError;

/**
 * The screen's publisher in a room, over the media projection the user allowed: attached to the
 * room's video plugin it joins as a publisher, and once joined it captures the screen and offers
 * its video (configure), the server answering.
 */
public class PublisherHandle extends PluginHandle {
    public boolean publishAudio;
    public boolean publishVideo;
    protected MediaChannel audioChannel;
    private final ScreenCapturerAndroid capturer;
    private String mountpointIds;
    private SurfaceTextureHelper textureHelper;
    private VideoSource videoSource;

    private PublisherHandle(ScreenCapturerAndroid capturer) {
        this.capturer = capturer;
        this.videoType = VideoType.screen;
        this.username = TransactionUtils.randomId();
    }

    public static PublisherHandle makeScreenPublisher(Intent projectionData, MediaProjection.Callback callback) {
        return new PublisherHandle(new ScreenCapturerAndroid(projectionData, callback));
    }

    void setMountpointIds(String mountpointIds) { this.mountpointIds = mountpointIds; }

    /** Joins the room on the handle attached for it; the server's events name the handle as their sender. */
    void join() {
        SessionState state = SessionState.getInstance();
        SignalingClient.Builder room = state.signalingClient.settings;
        id = handleId;
        audioChannel = state.localChannel;
        try {
            JSONObject body = new JSONObject().put("request", "join").put("ptype", "publisher").put("room", state.handleId)
                .put("pin", state.sdpOffer).put("display", room.userId).put("token", room.roomToken).put("room_type", room.roomType)
                .put("sid", room.sId).put("project_id", room.projectId).put("bucket", room.bucket).put("target_server", room.targetServer)
                .put("base_feature", room.baseFeature).put("microphone", room.isMicrophoneAllowed);
            TransactionUtils.message(state.signalingClient.videoGateway, audioChannel, handleId, body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void onPluginData(JSONObject pluginData) {
        if (pluginData == null) return;
        SignalingClient client = SessionState.getInstance().signalingClient;
        if (pluginData.has("error")) {
            client.callback.onError(new RtcError(pluginData.optInt("error_code"), pluginData.optString("error")));
        } else if ("joined".equals(pluginData.optString("videoroom"))) {
            Logger.d("rtc: joined room " + pluginData.optLong("room") + " as " + pluginData.optLong("id"));
            publish();
        } else if ("ok".equals(pluginData.optString("configured"))) {
            Logger.d("rtc: screen published");
        }
    }

    /** Captures the screen into a video track of a new peer connection and offers it. */
    private void publish() {
        SessionState state = SessionState.getInstance();
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(
            Collections.singletonList(PeerConnection.IceServer.builder(state.remoteDisplay).createIceServer()));
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        peerConnectionHandle = new PeerConnectionHandle(state.peerConnectionFactory, configuration, state.localChannel, false, "screen", this, this, mountpointIds) {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                TransactionUtils.sendTrickle(state.signalingClient.videoGateway, audioChannel, handleId, iceCandidate);
            }
        };
        VideoSource source = state.peerConnectionFactory.createVideoSource(true);
        videoSource = source;
        textureHelper = SurfaceTextureHelper.create("ScreenCapture", state.signalingClient.settings.eglBase.getEglBaseContext());
        capturer.initialize(textureHelper,
            state.context, source.getCapturerObserver());
        int[] size = RoomUtils.getWindowSize();
        capturer.startCapture(size[0], size[1], 15);
        peerConnectionHandle.peerConnection.addTrack(state.peerConnectionFactory.createVideoTrack("screen_" + username, source),
            Collections.singletonList(username));
        PeerConnection peerConnection = peerConnectionHandle.peerConnection;
        peerConnection.createOffer(new SdpObserver() {
            @Override public void onCreateSuccess(SessionDescription offer) {
                peerConnection.setLocalDescription(new SdpObserver() {
                    @Override public void onCreateSuccess(SessionDescription sessionDescription) { }
                    @Override public void onSetSuccess() { configure(offer); }
                    @Override public void onCreateFailure(String s) { }
                    @Override public void onSetFailure(String s) { fail("Failed setting local SDP\n" + s); }
                }, offer);
            }
            @Override public void onSetSuccess() { }
            @Override public void onCreateFailure(String s) { fail("Failed creating offer\n" + s); }
            @Override public void onSetFailure(String s) { }
        }, new MediaConstraints());
    }

    private void configure(SessionDescription offer) {
        SessionState state = SessionState.getInstance();
        try {
            JSONObject body = new JSONObject().put("request", "configure").put("audio", publishAudio).put("video", publishVideo);
            String path = RecordingFileNamer.INSTANCE.getRecordingPath();
            if (path != null) body.put("record", true).put("filename", path + "/" + state.signalingClient.settings.roomToken + "@screen");
            JSONObject jsep = new JSONObject().put("type", offer.type.canonicalForm()).put("sdp", offer.description);
            TransactionUtils.message(state.signalingClient.videoGateway, audioChannel, handleId, body, jsep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fail(String message) {
        SessionState.getInstance().signalingClient.callback.onError(new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(), message));
    }

    public void stopScreenCapturer() {
        capturer.stopCapture();
        capturer.dispose();
        if (peerConnectionHandle != null) peerConnectionHandle.peerConnection.close();
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (textureHelper != null) {
            textureHelper.dispose();
            textureHelper = null;
        }
    }
}
