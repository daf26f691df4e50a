/*
 * Negotiates a WebRTC peer connection with a Janus gateway from a remote offer, then uses that
 * connection's data channel to send textroom join, leave and listParticipants requests as JSON.
 * The constructor fixes its ICE config, mountpoint string and channels from SessionState according
 * to whether videoType is "camera". When the gateway delivers an offer, handleRemoteJsep builds
 * the connection and, on a background executor, sets the remote description, creates an answer,
 * sets it locally and sends it back. Every failure in that chain is posted to the main looper as a
 * StreamError. The send methods rely on handleRemoteJsep having already created
 * peerConnectionHandle.
 */
package app.rtc;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

import app.janus.JanusMessageType;
import common.Logger;
import common.StreamError;
import janus.Janus;
import org.webrtc.RTCStatsReport;

public class TextRoomHandle extends PluginHandle {

    /**
     * Read directly by KeepAliveManager as the session id for keep-alives of non-video streams.
     */
    protected long sessionId;
    protected  Janus gateway;
    protected String videoType;
    protected PublisherHandle iceConfig;
    protected String mountpointInfo;
    protected MediaChannel feedInfo, feedStatus;

    /**
     * "camera" selects the publisher, roomPin, audioChannel and localChannel values, and any other
     * string selects the subscriber, mountpointIds, videoChannel and remoteChannel values; a null
     * videoType throws on equals.
     */
    public TextRoomHandle(Janus gateway, String videoType){
        this.gateway = gateway;
        this.videoType = videoType;

        this.iceConfig = videoType.equals("camera")
                ? SessionState.getInstance().publisher
                : SessionState.getInstance().subscriber;

        this.mountpointInfo = videoType.equals("camera")
                ? SessionState.getInstance().roomPin
                : SessionState.getInstance().mountpointIds;

        this.feedInfo = videoType.equals("camera")
                ? SessionState.getInstance().audioChannel
                : SessionState.getInstance().videoChannel;

        this.feedStatus = videoType.equals("camera")
                ? SessionState.getInstance().localChannel
                : SessionState.getInstance().remoteChannel;
    }

    /**
     * Math.random is in [0,1), so each index falls in 0..61 and the one-character substring always
     * stays inside the 62-character alphabet; for example, 0.999 gives floor(61.938) = 61, the
     * last character.
     */
    private static String randomTransactionId() {
        String transactionId = "";
        for (int i = 0; i < 12; i++) {
            int randomIndex = (int) Math.floor(Math.random() * (62));
            transactionId += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".substring(randomIndex, randomIndex + 1);
        }

        return transactionId;
    }

    /**
     * View changes must happen on the UI thread, so resetVideoSize calls this only through a
     * main-looper post.
     */
    private void applyLayoutParams(FrameLayout.LayoutParams layoutParams) {
        rendererView.setLayoutParams(layoutParams);
    }

    /**
     * Each step starts only from the previous step's success callback: remote offer set, answer
     * created, answer set locally, answer sent. If any step fails, the chain stops and the error
     * listener is told.
     */
    private void setRemoteOfferAndAnswer(String remoteSdp, MediaConstraints mediaConstraints) {
        peerConnectionHandle.peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                Logger.i("onCreateSuccess() : \n" + sessionDescription);
            }

            @Override
            public void onSetSuccess() {
                // The answer is created on the background executor rather than on the WebRTC
                // callback thread that delivered onSetSuccess.
                TaskExecutors.background.execute(() -> {
                    // do background work here
                    createAnswerFor(remoteSdp,mediaConstraints);
                });
            }

            private void createAnswerFor(String remoteSdp, MediaConstraints mediaConstraints) {
                peerConnectionHandle.peerConnection.createAnswer(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        TaskExecutors.background.execute(() -> {
                            // do background work here
                            setLocalAnswer(sessionDescription,remoteSdp);
                        });

                    }

                    private void setLocalAnswer(SessionDescription sessionDescription, String remoteSdp) {
                        peerConnectionHandle.peerConnection.setLocalDescription(new SdpObserver() {
                            @Override
                            public void onCreateSuccess(SessionDescription sessionDescription) {

                            }

                            @Override
                            public void onSetSuccess() {
                                // sessionDescription here is the answer passed to setLocalAnswer.
                                // It is sent to the gateway only after it has been applied
                                // locally, tagged with feedInfo and this handle's id.
                                TransactionUtils.sendAnswer(gateway, feedInfo, sessionDescription.description, handleId);
                            }

                            @Override
                            public void onCreateFailure(String s) {
                                // Every failure in this chain uses the SubscriberWebRTCError code
                                // and differs only by message. It is posted to the main looper so
                                // the listener always runs on the UI thread.
                                new Handler(Looper.getMainLooper()) /*UI Thread*/.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        StreamError error = new StreamError(StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(), "Failed creating local SDP\n" + s);
                                        SessionState.getInstance().signalingClient.eventListener.onError(error);
                                    }
                                });
                            }

                            @Override
                            public void onSetFailure(final String s) {
                                Logger.e("setLocalDescription onSetFailure : "+s+"\n"+ remoteSdp);
                                new Handler(Looper.getMainLooper()) /*UI Thread*/.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        StreamError error = new StreamError(StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(), "Failed setting local SDP\n" + s);
                                        SessionState.getInstance().signalingClient.eventListener.onError(error);
                                    }
                                });
                            }
                        }, sessionDescription);
                    }

                    @Override
                    public void onSetSuccess() {

                    }

                    @Override
                    public void onCreateFailure(final String s) {
                        Logger.e("createAnswer() onCreateFailure : "+s);
                        new Handler(Looper.getMainLooper()) /*UI Thread*/.post(new Runnable() {
                            @Override
                            public void run() {
                                StreamError error = new StreamError(StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(), "Failed creating Answer\n" + s);
                                SessionState.getInstance().signalingClient.eventListener.onError(error);
                            }
                        });
                    }

                    @Override
                    public void onSetFailure(final String s) {
                        new Handler(Looper.getMainLooper()) /*UI Thread*/.post(new Runnable() {
                            @Override
                            public void run() {
                                StreamError error = new StreamError(StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(), "Failed setting Answer\n" + s);
                                SessionState.getInstance().signalingClient.eventListener.onError(error);
                            }
                        });
                    }
                }, mediaConstraints);
            }

            @Override
            public void onCreateFailure(final String s) {
                new Handler(Looper.getMainLooper()) /*UI Thread*/.post(new Runnable() {
                    @Override
                    public void run() {
                        StreamError error = new StreamError(StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(), "Failed creating remote SDP\n" + s);
                        SessionState.getInstance().signalingClient.eventListener.onError(error);
                    }
                });
            }

            @Override
            public void onSetFailure(final String s) {
                Logger.e("setRemoteDescription() onSetFailure : "+s+"\n"+ remoteSdp);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        StreamError error = new StreamError(StreamError.ErrorType.SubscriberWebRTCError.getErrorCode(), "Failed setting remote SDP\n" + s);
                        SessionState.getInstance().signalingClient.eventListener.onError(error);
                    }
                });
            }
        }, new SessionDescription(SessionDescription.Type.OFFER, remoteSdp));
    }

    /**
     * Resets the renderer's existing layout params to WRAP_CONTENT in both dimensions, then
     * applies them on the UI thread.
     */
    private void resetVideoSize() {

        Logger.d("current : " + RoomUtils.getDisplayRotation() + ", subscriber's stream : ");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rendererView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        TextRoomHandle thisHandle = this;
        new Handler(Looper.getMainLooper()) /*UI Thread*/.post(() -> {
            thisHandle.applyLayoutParams(layoutParams);
        });
    }

    @Override
    public SurfaceViewRenderer getRenderer(){
        // Each call resets the renderer's size before handing it out, so callers always get a view
        // sized to its content.
        resetVideoSize();
        return super.getRenderer();
    }

    @Override
    protected void handleRemoteJsep(String remoteSdp, String type) {
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        Logger.i("USING STUN by textroom: " + SessionState.getInstance().remoteDisplay);
        // The configuration holds exactly one ICE server, built from SessionState's remoteDisplay
        // value; no other server is added.
        PeerConnection.IceServer stunServer = PeerConnection.IceServer.builder(SessionState.getInstance().remoteDisplay).createIceServer();
        iceServers.add(stunServer);

        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(iceServers);
        // Unified Plan semantics is set explicitly on the configuration.
        rtcConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;

        // Each local ICE candidate is trickled to the gateway as soon as it is found, after the
        // base class has handled it, using this handle's gateway, feedInfo and handleId.
        this.peerConnectionHandle = new PeerConnectionHandle(SessionState.getInstance().peerConnectionFactory, rtcConfiguration, feedStatus, true, videoType, this, this.iceConfig, this.mountpointInfo) {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                Logger.i("onIceCandidate()");
                TransactionUtils.sendTrickle(TextRoomHandle.this.gateway, TextRoomHandle.this.feedInfo, TextRoomHandle.this.handleId, iceCandidate);
            }
        };

        peerConnectionHandle.peerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport rtcStatsReport) {

            }
        });

        // The answer is created with empty constraints, so it uses the library defaults.
        MediaConstraints sdpMediaConstraints = new MediaConstraints();

        TextRoomHandle thisHandle = this;
        // The peer connection is built on the calling thread, but negotiation is handed to the
        // background executor, so this method returns before the answer exists.
        TaskExecutors.background.execute(() -> {
            // do background work here
            thisHandle.setRemoteOfferAndAnswer(remoteSdp, sdpMediaConstraints);
        });

    }

    // Send TextRoom
    void joinRoom(MediaChannel feedP, String videoType){
        try {
            // Returns null when the mountpoint string cannot be parsed as JSON; in that case
            // nothing is sent and the join is abandoned.
            JSONObject jsonJoin = buildJoinPayload(videoType);
            if (jsonJoin == null) {
                Logger.e("joinRoom: mountpoint info is not a JSON object");
                return;
            }
            JSONObject joinTextRoom = new JSONObject();
            {
                joinTextRoom.put("janus", JanusMessageType.message.name());
                joinTextRoom.put("session_id", feedP.sessionId);

                joinTextRoom.put("textroom", "join");
                // The room and pin values come from SessionState's handleId and sdpOffer fields as
                // they stand at call time.
                joinTextRoom.put("room", SessionState.getInstance().handleId);
                joinTextRoom.put("pin",SessionState.getInstance().sdpOffer );
                // The username joins feedId and videoType with "@", e.g. feedId 42 and "camera"
                // give "42@camera"; leaveRoom rebuilds the same string, so both calls must use the
                // same videoType.
                joinTextRoom.put("username", SessionState.getInstance().feedId+"@"+videoType);
                // The display field carries the whole join payload as a JSON string, not as a
                // nested object.
                joinTextRoom.put("display",  jsonJoin.toString());
                joinTextRoom.put("transaction", randomTransactionId());
            }

            Logger.d("joinTextRoom Params: " + joinTextRoom.toString(4));
            sendTextroomSignal(joinTextRoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the join and list requests, the leave request carries no session_id field.
     */
    void leaveRoom(String videoType){
        try {
            JSONObject leaveRoom = new JSONObject();
            {
                leaveRoom.put("janus", JanusMessageType.message.name());
                leaveRoom.put("textroom","leave");
                leaveRoom.put("room",SessionState.getInstance().handleId);
                leaveRoom.put("username",SessionState.getInstance().feedId+"@"+videoType);
                leaveRoom.put("transaction", randomTransactionId());
            }
            Logger.d("leaving textroom...\n"+leaveRoom.toString(4));
            sendTextroomSignal(leaveRoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void listParticipants(MediaChannel feedStatus){
        try {
            JSONObject listParticipants = new JSONObject();
            {
                listParticipants.put("janus", JanusMessageType.message.name());
                // The session id comes from the channel argument, not from this handle's own
                // fields.
                listParticipants.put("session_id",feedStatus.sessionId);
                listParticipants.put("textroom","listParticipants");
                listParticipants.put("room", SessionState.getInstance().handleId);
                listParticipants.put("transaction", randomTransactionId());
            }
            sendTextroomSignal(listParticipants);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    JSONObject buildJoinPayload(String videoType){
        // The mountpoint string is chosen by the same "camera" rule as the constructor, but it is
        // re-read from SessionState on every call.
        String mountpointJson = videoType.equals("camera") ? SessionState.getInstance().roomPin : SessionState.getInstance().mountpointIds;
        try {
            JSONObject joinPayload = new JSONObject();
            joinPayload.put("location", SessionState.getInstance().username);
            joinPayload.put("role", SessionState.getInstance().pluginName);
            joinPayload.put("user_id", SessionState.getInstance().feedId);

            // Parsing the mountpoint string here means malformed JSON raises JSONException, so the
            // method returns null instead of a payload.
            JSONObject mountpointInfo = new JSONObject(mountpointJson);
            joinPayload.put("mountpointInfo", mountpointInfo);
            joinPayload.put("video_type", videoType);
            joinPayload.put("device_type", "aos_app");
            joinPayload.put("name", SessionState.getInstance().opaqueId);

            return joinPayload;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void sendTextroomSignal(JSONObject object) {
        // The JSON text is sent as a non-binary (text) data-channel message. It throws if
        // handleRemoteJsep has not yet created peerConnectionHandle.
        ByteBuffer buffer = ByteBuffer.wrap(object.toString().getBytes());
        DataChannel.Buffer dataChannelMessage =new DataChannel.Buffer(buffer, false);
        peerConnectionHandle.dataChannel.send(dataChannelMessage);
    }

    public void sendTextroomText(JSONObject message) {
        try {
            // put replaces any transaction key the caller already set, and it changes the caller's
            // own JSONObject, not a copy.
            message.put("transaction", randomTransactionId());
            ByteBuffer buffer = ByteBuffer.wrap(message.toString().getBytes());
            DataChannel.Buffer dataChannelMessage =new DataChannel.Buffer(buffer , false);
            peerConnectionHandle.dataChannel.send(dataChannelMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
