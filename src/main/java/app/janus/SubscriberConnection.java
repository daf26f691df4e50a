package app.janus;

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
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

import common.Logger2;
import signaling.JanusSession;

/**
 * Subscriber side of one stream type: it answers a remote offer and talks to the text room over
 * the peer's data channel.
 */
public class SubscriberConnection extends MediaTypes {
    protected JanusHandle sessionHandle;
    protected String streamType;
    protected LocalFeed mediaConfig;
    protected JanusHandle roomHandle;
    protected String mountpointInfo;
    protected long timestamp;
    protected JanusSession janusSession;

    public SubscriberConnection(JanusSession janusSession, String streamType
    ) {
        this.janusSession = janusSession;
        this.streamType = streamType;
        // Any streamType other than "camera" takes the screen settings, and the same holds for the
        // three fields below.
        this.mediaConfig = streamType.equals("camera") ? AppConfig.getInstance().cameraFeed : AppConfig.getInstance().screenFeed;

        this.mountpointInfo = streamType.equals("camera") ? AppConfig.getInstance().cameraMountpointInfo : AppConfig.getInstance().screenMountpointInfo;
        this.sessionHandle = streamType.equals("camera") ? AppConfig.getInstance().cameraSessionHandle : AppConfig.getInstance().screenSessionHandle;
        this.roomHandle = streamType.equals("camera") ? AppConfig.getInstance().cameraRoomHandle : AppConfig.getInstance().screenRoomHandle;

    }


    // Janus transaction id: 12 random alphanumeric characters
    private static String generateTransactionId() {
        String transaction = "";
        for (int i = 0; i < 12; i++) {
            // The alphabet has 62 characters and Math.random() is below 1, so pos is always
            // between 0 and 61 and substring returns exactly one character.
            int pos = (int) Math.floor(Math.random() * "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".length());
            transaction += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".substring(pos, pos + 1);
        }
        return transaction;
    }

    private void applyLayoutParams(FrameLayout.LayoutParams layoutParams) {
        videoFrame.setLayoutParams(layoutParams);
    }

    private void setRemoteOffer(String sdp, MediaConstraints constraints) {
        peerClient.peerConnection.setRemoteDescription(
                new RemoteSdpObserver(this, sdp, constraints),
                new SessionDescription(SessionDescription.Type.OFFER, sdp)
        );
    }

    private void resetLayoutSize() {
        String message = "current : " + StreamUtils.getDisplayRotation() + ", subscriber's stream : ";
        Logger2.d(message);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();

        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        // The size is changed here but applied on the main looper, because Android views may only
        // be changed on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> applyLayoutParams(layoutParams));
    }

    @Override
    public SurfaceViewRenderer getRenderer() {
        // Every call switches the frame back to WRAP_CONTENT before the renderer is returned.
        resetLayoutSize();
        return super.getRenderer();
    }

    @Override
    protected void createPeerConnection(String sdp, String feedId) {

        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();

        Logger2.i("USING STUN by textroom: " + AppConfig.getInstance().stunServer);
        // The configured STUN server is the only ICE server used.
        iceServers.add(PeerConnection.IceServer.builder(AppConfig.getInstance().stunServer).createIceServer());

        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(iceServers);
        // Unified Plan is set explicitly rather than left to the library default.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;


        peerClient = new PeerConnectionClient(AppConfig.getInstance().peerConnectionFactory, rtcConfig, roomHandle, true, streamType, this, mediaConfig, mountpointInfo) {
            @Override
            public void onIceCandidate(IceCandidate candidate) {
                super.onIceCandidate(candidate);
                Logger2.i("onIceCandidate()");

                // SubscriberConnection.this picks the outer connection's feedId for trickling each
                // local candidate, not any feedId inside the anonymous client.
                JanusApi.trickleCandidate(janusSession, sessionHandle, SubscriberConnection.this.feedId, candidate);
            }
        };

        peerClient.peerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport rtcStatsReport) {

            }
        });


        MediaConstraints constraints = new MediaConstraints();
        // This starts the chain: set remote offer, create answer, set local answer, send answer.
        // The first step runs on the shared executor.
        ExecutorHolder.executor.execute(() -> setRemoteOffer(sdp, constraints));
    }


    /**
     * The username is userId@videoType, so the camera and screen feeds join as separate users.
     */
    void joinTextRoom(JanusHandle janusHandle, String videoType) {
        JSONObject display = buildDisplayInfo(videoType);
        if (display == null) {
            Logger2.d("joinTextRoom: display info unavailable for " + videoType);
            return;
        }

        try {
            JSONObject joinTextmessage = new JSONObject();
            joinTextmessage.put("janus", JanusMessageType.message.name());
            joinTextmessage.put("session_id", janusHandle.sessionId);
            joinTextmessage.put("textroom", "join");
            joinTextmessage.put("room", AppConfig.getInstance().room);
            joinTextmessage.put("pin", AppConfig.getInstance().pin);
            joinTextmessage.put("username", AppConfig.getInstance().userId + "@" + videoType);

            // The display info goes in as a JSON string, not as a nested object.
            joinTextmessage.put("display", display.toString());
            joinTextmessage.put("transaction", generateTransactionId());

            Logger2.d("joinTextRoom Params: " + joinTextmessage.toString(4));
            sendTextroomSignal(joinTextmessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The username must match the one used in joinTextRoom for the same videoType.
     */
    void leaveTextRoom(String videoType) {
        try {
            JSONObject joinTextmessage = new JSONObject();
            joinTextmessage.put("janus", JanusMessageType.message.name());
            joinTextmessage.put("textroom", "leave");
            joinTextmessage.put("room", AppConfig.getInstance().room);
            joinTextmessage.put("username", AppConfig.getInstance().userId + "@" + videoType);
            joinTextmessage.put("transaction", generateTransactionId());

            Logger2.d("leaving textroom...\n" + joinTextmessage.toString(4));
            sendTextroomSignal(joinTextmessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    void listParticipants(JanusHandle janusHandle) {
        try {
            JSONObject listParticipantsMessage = new JSONObject();
            listParticipantsMessage.put("janus", JanusMessageType.message.name());
            listParticipantsMessage.put("session_id", janusHandle.sessionId);
            listParticipantsMessage.put("textroom", "listParticipants");
            listParticipantsMessage.put("room", AppConfig.getInstance().room);
            listParticipantsMessage.put("transaction", generateTransactionId());

            sendTextroomSignal(listParticipantsMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The mountpoint text must parse as a JSON object. If any put or that parse fails, null is
     * returned instead of throwing.
     */
    JSONObject buildDisplayInfo(String videoType) {
        String mountpoint = videoType.equals("camera")
                ? AppConfig.getInstance().cameraMountpointInfo
                : AppConfig.getInstance().screenMountpointInfo;

        try {
            JSONObject display = new JSONObject();
            display.put("location", AppConfig.getInstance().location);
            display.put("role", AppConfig.getInstance().role);
            display.put("user_id", AppConfig.getInstance().userId);
            display.put("mountpointInfo", new JSONObject(mountpoint));
            display.put("video_type", videoType);
            display.put("device_type", "aos_app");
            display.put("name", AppConfig.getInstance().userName);

            return display;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * This needs peerClient and its data channel to exist. The JSON is sent as a text frame
     * (binary = false).
     */
    public void sendTextroomSignal(JSONObject message) {
        ByteBuffer buffer = ByteBuffer.wrap(message.toString().getBytes());

        peerClient.dataChannel.send(new DataChannel.Buffer(buffer, false));
    }

    /**
     * Any transaction already in the message is replaced, and the message itself is changed.
     */
    public void sendTextroomText(JSONObject message) {
        try {
            message.put("transaction", generateTransactionId());
            ByteBuffer buffer = ByteBuffer.wrap(message.toString().getBytes());

            peerClient.dataChannel.send(new DataChannel.Buffer(buffer, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
