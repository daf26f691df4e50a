/*
 * Holds one process-wide set of session values (connection settings, SDP strings, media channels,
 * plugin handles, the participant list, the region filter and keep-alive tasks) that package
 * classes such as RoomUtils read and write directly through getInstance(). The instance is created
 * once, lazily, by the holder class, and reset() clears fields in place rather than replacing the
 * object.
 */
package app.rtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.webrtc.PeerConnectionFactory;
import org.webrtc.MediaStream;

public class SessionState {
    /**
     * RoomUtils uses this to get the WindowManager for display size and rotation.
     */
    protected Context context;
    protected String sessionToken;
    protected SignalingClient signalingClient;
    protected PeerConnectionFactory peerConnectionFactory;
    protected String serverUrl;
    protected  String roomName;
    protected  String adminSecret;
    protected  String feedId;
    protected  String pluginName;
    protected  String opaqueId;
    protected  String requestId;
    protected  long sessionId;
    protected  String iceServer;
    protected  String turnServer;
    protected  String sdpOffer;
    protected  String sdpAnswer;
    protected  String localDisplay;
    protected  String remoteDisplay;
    protected  String roomType;
    protected String description;
    protected  MediaStream localMediaStream;
    protected MediaChannel localChannel;
    protected MediaChannel remoteChannel;
    protected PublisherHandle publisher;
    /**
     * Held as a PublisherHandle like publisher; id lookups in RoomUtils check publisher first.
     */
    protected PublisherHandle subscriber;
    protected long handleId;
    /**
     * Searched by RoomUtils by id, username and mountpoint.
     */
    protected ArrayList<Participant> participants;
    protected boolean joined;
    protected long lastKeepAliveTime = 0;
    protected String roomPin;
    /**
     * Last mountpoint string passed to setScaledCallback.
     */
    protected String mountpointIds;
    protected String username;
    protected String displayName;
    protected String secret;
    /**
     * Region names that getForwardMountpoints keeps.
     */
    protected ArrayList<String> forwardRegions;
    protected boolean connected;
    protected TextRoomHandle screenSubscriber;
    protected TextRoomHandle secondScreenSubscriber;
    protected MediaChannel audioChannel;
    protected MediaChannel videoChannel;
    protected long pendingRequestId = 0;
    /**
     * Keyed by task name; "screen_video" and "screen_text" are the keys stopScreenShareKeepAlive
     * removes.
     */
    protected HashMap<String, KeepAliveManager> keepAliveTasks = new HashMap<>();
    protected String janusSecret;

    private SessionState() {
        // Runs only once, so these lists start empty only before the first reset.
        participants = new ArrayList<>();
        forwardRegions = new ArrayList<>();
    }

    /**
     * The JVM initializes SingletonHolder once, thread-safely, on the first call here, so every
     * caller shares the same instance.
     */
    protected static SessionState getInstance() { return SingletonHolder.instance;}

    protected void reset(){
        // Fields are nulled or zeroed in place on the one instance; participants, forwardRegions
        // and keepAliveTasks become null rather than empty and stay null until reassigned, since
        // the constructor never runs again. remoteDisplay, joined, connected, secret and
        // janusSecret are not touched and keep their values.
        SingletonHolder.instance.context = null;
        SingletonHolder.instance.sessionToken = null;
        SingletonHolder.instance.signalingClient = null;
        SingletonHolder.instance.peerConnectionFactory = null;
        SingletonHolder.instance.serverUrl = null;
        SingletonHolder.instance.roomName = null;
        SingletonHolder.instance.adminSecret = null;
        SingletonHolder.instance.feedId = null;
        SingletonHolder.instance.pluginName = null;
        SingletonHolder.instance.opaqueId = null;
        SingletonHolder.instance.requestId = null;
        SingletonHolder.instance.sessionId = 0;
        SingletonHolder.instance.iceServer = null;
        SingletonHolder.instance.turnServer = null;
        SingletonHolder.instance.localDisplay = null;
        SingletonHolder.instance.roomType = null;
        SingletonHolder.instance.description = null;
        SingletonHolder.instance.localMediaStream = null;
        SingletonHolder.instance.localChannel = null;
        SingletonHolder.instance.remoteChannel = null;
        SingletonHolder.instance.publisher = null;
        SingletonHolder.instance.subscriber = null;
        SingletonHolder.instance.participants = null;
        SingletonHolder.instance.handleId = 0;
        SingletonHolder.instance.sdpOffer = null;
        SingletonHolder.instance.sdpAnswer = null;
        SingletonHolder.instance.lastKeepAliveTime = 0;
        SingletonHolder.instance.roomPin = null;
        SingletonHolder.instance.mountpointIds = null;
        SingletonHolder.instance.username = null;
        SingletonHolder.instance.displayName = null;
        SingletonHolder.instance.audioChannel = null;
        SingletonHolder.instance.videoChannel = null;
        SingletonHolder.instance.screenSubscriber = null;
        SingletonHolder.instance.secondScreenSubscriber = null;
        SingletonHolder.instance.pendingRequestId = 0;
        SingletonHolder.instance.keepAliveTasks = null;
        SingletonHolder.instance.forwardRegions = null;
    }

    private static class SingletonHolder {
        private static final SessionState instance = new SessionState();
    }
}
