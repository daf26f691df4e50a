/*
 * Creates one OkHttp WebSocketListener for a stream type and runs the Janus signaling for it,
 * sharing all state through the SessionState singleton. Each listener starts a session when its
 * socket opens. Each incoming message is then matched by its transaction id to the request stored
 * in TransactionUtils. Create replies store session ids and start keep-alive tasks, and attach
 * replies store handle ids and move on to join, subscribe or attach steps. Messages that carry a
 * sender are routed to the matching handle as ICE candidates, hangups, webrtcup, SDP offers or
 * answers, or plugin events. The listeners report connection state and errors through
 * signalingClient.callback, and most of those reports are posted to the main looper.
 */
package app.rtc;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import org.json.JSONObject;
import org.webrtc.IceCandidate;

import app.janus.JanusMessageType;
import common.Logger;
import common.RtcError;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

// Builds the websocket listener that handles the signaling of one stream type.
public class StreamListenerFactory {

    /**
     * Set once in the constructor, and stays null when the type string matches none of the handled
     * types.
     */
    private WebSocketListener listener;
    /**
     * Stream type key. It is written into the log lines of the text listeners and into the video
     * listener's failure log.
     */
    private String streamType;

    /**
     * Picks the listener by exact, case-sensitive string match on camera_video, camera_text or
     * screen_text. The third test passes only for screen_text, because a string equal to
     * screen_text cannot equal screen_video. So screen_video, any other string, or a different
     * letter case leaves listener null. A null streamType throws NullPointerException from equals.
     */
    StreamListenerFactory(String streamType) {
        this.streamType = streamType;
        if (streamType.equals("camera_video")) {
            listener = createVideoListener();
        } else if (streamType.equals("camera_text")) {
            listener = createTextRoomListener();
        } else if (!streamType.equals("screen_video") && streamType.equals("screen_text")) {
            listener = createScreenTextListener();
        }
    }

    /**
     * Returns the same instance on every call, or null for an unhandled stream type.
     */
    public WebSocketListener getListener() {
        return listener;
    }

    /**
     * Drives the camera_video socket. Opening the socket starts the main session, and the replies
     * then set up the main and remote channels, the publisher and subscriber handles, and one
     * handle for each remote participant.
     */
    private WebSocketListener createVideoListener(){
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Only the first open creates the main channel. The transaction id returned by
                // createSession is kept, so the later create reply can be matched back to this
                // channel. A repeat open keeps the existing channel.
                if (SessionState.getInstance().localChannel == null) {
                    SessionState.getInstance().localChannel = new MediaChannel();
                    SessionState.getInstance().localChannel.transactionId = TransactionUtils.createSession(SessionState.getInstance().signalingClient.videoGateway);
                } else {
                    // The exception is thrown and caught in place, so only a stack trace is
                    // printed and onOpen returns normally.
                    try {
                        throw new IllegalAccessException("Main session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Locks on this anonymous listener object, so two onMessage bodies of the same
                // listener never overlap.
                synchronized (this) {
                    try {
                        // Set only when the message has a sender. It is resolved from the handle
                        // ids that RoomUtils can look up.
                        PluginHandle sendPlugin;
                        JSONObject json = new JSONObject(text);

                        // Ack replies are logged at verbose level and every other message at debug
                        // level.
                        if (json.has("janus") && json.getString("janus").equals("ack")) {
                            Logger.v("websocket protocol receive : " + text);
                        } else {
                            Logger.d("websocket protocol receive : " + text);
                        }
                        // data is filled only when the key exists. The create and attach branches
                        // below call data.getLong without a check, so such a reply without data
                        // throws into the catch and is dropped.
                        JSONObject data = null;
                        JSONObject plugindata = null;
                        if (json.has("data")) {
                            data = json.getJSONObject("data");
                        }
                        // A message with no janus field throws JSONException here and is dropped
                        // by the outer catch.
                        String receiveType = json.getString("janus");

                        // Replies to this client's own requests echo the transaction id that was
                        // stored when the request was sent. The stored request's own janus field
                        // tells whether this is a create or an attach reply. An unknown id skips
                        // this block, but sender handling below still runs.
                        if (json.has("transaction")) {
                            String transactionId = json.getString("transaction");
                            JSONObject transaction = TransactionUtils.getTransaction(transactionId);

                            if (transaction != null) {
                                String transactionType = transaction.getString("janus");
                                // An ack ends tracking of the transaction. The stored object
                                // fetched above is still used for this message, so the type checks
                                // below still run.
                                if (receiveType.equals(JanusMessageType.ack.name())) {
                                    TransactionUtils.removeTransaction(transactionId);
                                }

                                // The connected state is posted for every create reply on this
                                // socket, before the channel match. It can therefore be reported
                                // once for the main channel and again for the remote channel.
                                if (transactionType.equals(JanusMessageType.create.name())) {

                                    // create 명령의 응답이 왔을 경우
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            SessionState.getInstance().signalingClient.callback.onChangedClientState(SignalingClient.ConnectionState.connected);
                                        }
                                    });
                                    // The transaction id decides which channel the new session
                                    // belongs to: the main channel gets the camera_video
                                    // keep-alive and the remote channel gets screen_video.
                                    // Example: if localChannel.transactionId is t1 and a reply
                                    // carries transaction t1 with data.id 42,
                                    // localChannel.sessionId becomes 42 and a camera_video task
                                    // starts. A reply that matches neither channel only reports
                                    // connected.
                                    if (SessionState.getInstance().localChannel != null &&
                                            SessionState.getInstance().localChannel.transactionId.equals(transactionId)) {
                                        // main 채널이 만들어졌을 경우

                                        SessionState.getInstance().localChannel.sessionId = data.getLong("id");
                                        // put replaces any earlier entry under camera_video. The
                                        // entry is then fetched back from the map and started, so
                                        // the map always holds the task that is running.
                                        SessionState.getInstance().keepAliveTasks.put("camera_video",
                                                new KeepAliveManager<>(SessionState.getInstance().signalingClient.videoGateway, SessionState.getInstance().localChannel, "camera_video"));
                                        SessionState.getInstance().keepAliveTasks.get("camera_video").startKeepAliveTask();
                                        Logger.d("set main session id : " + SessionState.getInstance().localChannel.sessionId);
                                    } else if (SessionState.getInstance().remoteChannel != null &&
                                            SessionState.getInstance().remoteChannel.transactionId.equals(transactionId)) {
                                        // sub 채널이 만들어졌을 경우
                                        SessionState.getInstance().remoteChannel.sessionId = data.getLong("id");
                                        // Same pattern for the remote channel, under the
                                        // screen_video key and on the same video gateway.
                                        SessionState.getInstance().keepAliveTasks.put("screen_video",
                                                new KeepAliveManager<>(SessionState.getInstance().signalingClient.videoGateway, SessionState.getInstance().remoteChannel, "screen_video"));
                                        SessionState.getInstance().keepAliveTasks.get("screen_video").startKeepAliveTask();

                                        Logger.d("set sub session id : " + SessionState.getInstance().remoteChannel.sessionId);
                                    }
                                } else if (transactionType.equals(JanusMessageType.attach.name())) {
                                    // Only success replies to an attach are acted on. Other reply
                                    // types for an attach transaction do nothing beyond the ack
                                    // removal above.
                                    if (receiveType.equals(JanusMessageType.success.name())) {
                                        // 2.3. attach 요청에 따른 응답인 경우
                                        if (RoomUtils.findParticipantByUsername(transactionId) == null) {
                                            // Publisher path: store the handle, join, and only
                                            // then build the textroom socket, so the text socket
                                            // is created after the publisher has a handle.
                                            if (SessionState.getInstance().publisher.transactionId.equals(transactionId)) {
                                                // publisher get handleId then join
                                                SessionState.getInstance().publisher.handleId = data.getLong("id");
                                                SessionState.getInstance().publisher.join();

                                                SessionState.getInstance().signalingClient.textroomSocketBuild();
                                            } else if (SessionState.getInstance().subscriber.transactionId.equals(transactionId)) {
                                                // Subscriber path: store the handle and join, with
                                                // no text socket built. A transaction that matches
                                                // neither publisher nor subscriber is ignored.
                                                SessionState.getInstance().subscriber.handleId = data.getLong("id");
                                                SessionState.getInstance().subscriber.join();
                                            }
                                        } else {
                                            // 2.4. Participant인 경우  - webrtc
                                            Participant sub = RoomUtils.findParticipantByUsername(transactionId);
                                            sub.handleId = data.getLong("id");
                                            TransactionUtils.subscribeToFeed(SessionState.getInstance().signalingClient.videoGateway, sub.feedId, sub.handleId);
                                        }
                                    }
                                }
                            }
                        }

                        // 3. Handle 세션에서 방출되는 명령어
                        if (json.has("sender")) {
                            Long sender = json.getLong("sender");

                            // A sender whose id RoomUtils knows as a handle is treated as the
                            // publisher; any other sender is looked up as a participant. That
                            // lookup can give null, as the hangup branch checks.
                            if (RoomUtils.hasHandleId(sender)) {
                                sendPlugin = RoomUtils.findPublisherById(sender);

                            } else {
                                sendPlugin = RoomUtils.findParticipantById(sender);
                            }

                            if (receiveType.equals("trickle")) {  // ICE candidate
                                JSONObject candidate = json.getJSONObject("candidate");
                                // The fields are passed in IceCandidate's constructor order:
                                // sdpMid, then the m-line index, then the SDP candidate line.
                                sendPlugin.addIceCandidate(new IceCandidate(candidate.getString("sdpMid"),
                                        candidate.getInt("sdpMLineIndex"), candidate.getString("candidate")));

                            } else if (receiveType.equals("hangup")) {
                                // A hangup with reason ICE failed is reported as IceFailed and
                                // returns before anyone is removed or jsep and plugindata are
                                // read. Unlike most callbacks here, this one runs on the
                                // listener's calling thread and is not posted.
                                if (json.has("reason") && json.getString("reason").equals("ICE failed")) {
                                    SessionState.getInstance().signalingClient.callback.onError(new RtcError(RtcError.ErrorType.IceFailed));
                                    return;
                                }
                                // Other hangups remove the matching participant on the main
                                // looper. A sender with no matching participant is ignored.
                                Participant sub = RoomUtils.findParticipantById(sender);
                                if (sub != null) {
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        removeSubscriber(sub);
                                    });
                                }

                            } else if (receiveType.equals("webrtcup")) {
                                // webrtcup means the media path is up. The subscriber's own handle
                                // triggers onSubscriberConnected, and a camera participant starts
                                // audio detection. The exact class comparison means a subclass of
                                // Participant never starts detection.
                                if (SessionState.getInstance().subscriber != null && SessionState.getInstance().subscriber.handleId == sender) {
                                    SessionState.getInstance().signalingClient.onSubscriberConnected();
                                }
                                if (sendPlugin.getClass().equals(Participant.class) &&
                                        sendPlugin.videoType == PluginHandle.VideoType.camera) {
                                    ((Participant) sendPlugin).startAudioDetection();
                                }
                            }

                            // 3.2. 상대 peer의 sdp값인 경우 setRemoteDescription후 answer 제공 - webrtc
                            if (json.has("jsep")) {
                                JSONObject jsep = json.getJSONObject("jsep");
                                String jsepType = jsep.getString("type");
                                // An offer takes the plugin name from plugindata so the handle can
                                // answer for that plugin. Any jsep type other than offer is passed
                                // to handleAnswer.
                                if (jsepType.equals("offer")) {
                                    JSONObject tempPlugindata = json.getJSONObject("plugindata");
                                    String plugin = tempPlugindata.getString("plugin");
                                    sendPlugin.handleOffer(jsep.getString("sdp"), plugin);

                                } else {
                                    sendPlugin.handleAnswer(jsep.getString("sdp"));
                                }

                            }

                            // plugindata.data goes to the publisher's onPluginData only when the
                            // sender resolves as a publisher handle. For other senders it is only
                            // checked for leaving and destroyed below.
                            if (json.has("plugindata")) {
                                JSONObject pluginDataWrapper = json.getJSONObject("plugindata");

                                if (pluginDataWrapper != null) {
                                    if (pluginDataWrapper.has("data")) {
                                        plugindata = pluginDataWrapper.getJSONObject("data");
                                    }
                                    if (RoomUtils.hasHandleId(sender)) {
                                        RoomUtils.findPublisherById(sender).onPluginData(plugindata);
                                    }
                                    // A leaving event ends handling of the message. Only a kicked
                                    // reason reaches the app, as a PublisherUnableToPublish error
                                    // posted to the main looper; any other leaving gives no
                                    // callback.
                                    if (plugindata.has("leaving")) {
                                        if (plugindata.has("reason") && plugindata.getString("reason").equals("kicked")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RtcError error = new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(),
                                                            "Publish is kicked");
                                                    SessionState.getInstance().signalingClient.callback.onError(error);
                                                }
                                            });
                                        }
                                        return;
                                    }
                                    // A destroyed room is also reported as
                                    // PublisherUnableToPublish, with its own message text, and
                                    // ends handling.
                                    if (plugindata.has("videoroom") && plugindata.getString("videoroom").equals("destroyed")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RtcError error = new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(),
                                                        "Interview is canceled");
                                                SessionState.getInstance().signalingClient.callback.onError(error);
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Every parse or lookup failure ends here. The message is dropped after
                        // its stack trace is printed, and the socket stays open.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                // The video socket's failure is only logged. Unlike the text sockets, no error
                // callback or state change is sent.
                Logger.e("["+streamType+"] onFailure() Vid : " + t.getMessage());
                if (response != null)
                    Logger.e("[failure reaion]: " + response.toString());
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Every close, whatever its code or reason, reports disconnected directly on the
                // calling thread.
                SessionState.getInstance().signalingClient.callback.onChangedClientState(SignalingClient.ConnectionState.disconnected);
            }

            // Runs on the main looper from the hangup branch. Observers get no stream-removed
            // callback, but every participant is still unsubscribed and taken out of participants.
            private void removeSubscriber(Participant sub) {
                if (SessionState.getInstance().signalingClient != null) {
                    if (!sub.role.equals("observer"))
                        SessionState.getInstance().signalingClient.streamListener.onRemovedStreamOfSubscriber(sub);
                    sub.unsubscribe();
                    SessionState.getInstance().participants.remove(sub);

                    // Once the remaining participants are all observers, the publisher's audio
                    // channel plugin is detached. The secret value selects one of two branches,
                    // and only the first one checks the gateway, publisher and channel for null
                    // first.
                    if (SessionState.getInstance().participants != null && RoomUtils.allObservers()) {
                        if (SessionState.getInstance().secret.equals("thinker_app")) {
                            if (SessionState.getInstance().signalingClient != null &&
                                    SessionState.getInstance().signalingClient.videoGateway != null &&
                                    SessionState.getInstance().publisher != null &&
                                    SessionState.getInstance().publisher.audioChannel != null)
                                TransactionUtils.detachPlugin(SessionState.getInstance().signalingClient.videoGateway, SessionState.getInstance().publisher.audioChannel, SessionState.getInstance().publisher.handleId);
                        } else if (SessionState.getInstance().secret.equals("apptest_sdk")) {
                            TransactionUtils.detachPlugin(SessionState.getInstance().signalingClient.videoGateway, SessionState.getInstance().publisher.audioChannel, SessionState.getInstance().publisher.handleId);
                        }
                    }
                }
            }
        };
    }

    /**
     * Drives the screen_text socket. It creates its own session on screenTextGateway, builds a
     * textroom handle labelled screen for it, attaches the plugin, and answers textroom offers for
     * that handle.
     */
    private WebSocketListener createScreenTextListener(){
        return new WebSocketListener(){
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Unlike the other two listeners, every open replaces videoChannel with a new
                // channel and a new create transaction.
                SessionState.getInstance().videoChannel = new MediaChannel();
                SessionState.getInstance().videoChannel.transactionId = TransactionUtils.createSession(SessionState.getInstance().signalingClient.screenTextGateway);

            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (this) {
                    try {
                        JSONObject json = new JSONObject(text);
                        if (json.has("janus") && json.getString("janus").equals("ack")) {
                            Logger.v("[" + streamType + "] websocket protocol receive : " + text);

                        } else {
                            Logger.d("[" + streamType + "] websocket protocol receive : " + text);
                        }
                        JSONObject data = null;
                        JSONObject plugindata = null;
                        if (json.has("data")) {
                            data = json.getJSONObject("data");
                        }
                        String receiveType = json.getString("janus");

                        if (json.has("transaction")) {  // library custom에 대한 transactionId, manager 관리, status
                            String transactionId = json.getString("transaction");

                            JSONObject transaction = TransactionUtils.getTransaction(transactionId);
                            // for textroom event receive

                            if (transaction != null) {
                                String transactionType = transaction.getString("janus");
                                if (receiveType.equals(JanusMessageType.ack.name())) {
                                    TransactionUtils.removeTransaction(transactionId);
                                }

                                if (transactionType.equals(JanusMessageType.create.name())) {

                                    // create 명령의 응답이 왔을 경우
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            SessionState.getInstance().signalingClient.callback.onChangedClientState(SignalingClient.ConnectionState.connected);
                                        }
                                    });


                                    // The handle must exist before textRoomAttach_SS runs, because
                                    // the attach reply below reads its transactionId. The handle
                                    // shares the channel's session id, and its screen_text
                                    // keep-alive starts before the attach is requested.
                                    if (SessionState.getInstance().videoChannel != null &&
                                            SessionState.getInstance().videoChannel.transactionId.equals(transactionId)) {
                                        SessionState.getInstance().secondScreenSubscriber = new TextRoomHandle(SessionState.getInstance().signalingClient.screenTextGateway, "screen");
                                        SessionState.getInstance().videoChannel.sessionId = data.getLong("id");
                                        SessionState.getInstance().secondScreenSubscriber.sessionId = data.getLong("id");

                                        SessionState.getInstance().keepAliveTasks.put("screen_text",
                                                new KeepAliveManager<>(SessionState.getInstance().signalingClient.screenTextGateway, SessionState.getInstance().secondScreenSubscriber, "screen_text"));
                                        SessionState.getInstance().keepAliveTasks.get("screen_text").startKeepAliveTask();

                                        SessionState.getInstance().signalingClient.textRoomAttach_SS();
                                    } else {
                                        // A create reply for any other transaction still reports
                                        // connected above, but sets nothing.
                                        Logger.e("[" + streamType + "] textroom session create transaction is wrong");
                                    }
                                } else if (transactionType.equals(JanusMessageType.attach.name())) {
                                    if (receiveType.equals(JanusMessageType.success.name())) {

                                        // On attach success the handle id is stored, then
                                        // attachPlugin is sent for that handle. Its returned
                                        // transaction id replaces the one just matched, so later
                                        // replies are matched to the new request.
                                        if (SessionState.getInstance().secondScreenSubscriber.transactionId.equals(transactionId)) {
                                            SessionState.getInstance().secondScreenSubscriber.handleId = data.getLong("id");
                                            SessionState.getInstance().secondScreenSubscriber.transactionId = TransactionUtils.attachPlugin(SessionState.getInstance().signalingClient.screenTextGateway, SessionState.getInstance().videoChannel, SessionState.getInstance().secondScreenSubscriber.handleId);
                                        } else {
                                            Logger.e("[" + streamType + "] textRoom attach transaction Id is different.");
                                        }
                                    }
                                } else if (transactionType.equals(JanusMessageType.message.name())) {
                                    // message responses need no handling here
                                }
                            }
                        }

                        // for event
                        if (json.has("sender")) {
                            Long sender = json.getLong("sender");

                            // Resolved only through the second-screen lookup. Offers are answered
                            // only when the sender equals secondScreenSubscriber.handleId.
                            TextRoomHandle sendPlugin = RoomUtils.findSecondScreenSubscriberById(sender);
                            // you don't know sender
                            // only way to find again

                            if (json.has("jsep")) {
                                JSONObject jsep = json.getJSONObject("jsep");
                                String jsepType = jsep.getString("type");
                                if (jsepType.equals("offer")) {

                                    // check Textroom
                                    if (SessionState.getInstance().secondScreenSubscriber.handleId == sender) {
                                        // The plugin name is fixed to the textroom plugin here,
                                        // not read from plugindata.
                                        sendPlugin.handleOffer(jsep.getString("sdp"), "janus.plugin.textroom");
                                    }
                                }
                            }

                            // Any leaving event stops the screen_text keep-alive, and a kicked
                            // reason also posts a PublisherUnableToPublish error. There is no
                            // early return, and other plugin data is not acted on.
                            if (json.has("plugindata") && json.getJSONObject("plugindata") != null) {
                                JSONObject pluginDataWrapper = json.getJSONObject("plugindata");

                                if (pluginDataWrapper.has("data"))
                                    plugindata = pluginDataWrapper.getJSONObject("data");

                                if (plugindata.has("leaving")) {
                                    SessionState.getInstance().keepAliveTasks.get("screen_text").stopKeepAliveTask();
                                    if (plugindata.has("reason") && plugindata.getString("reason").equals("kicked")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RtcError error = new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(),
                                                        "Publish is kicked");
                                                SessionState.getInstance().signalingClient.callback.onError(error);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Failures drop the message after printing the stack trace, and the socket
                        // stays open.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reports disconnected on every close, directly on the calling thread.
                SessionState.getInstance().signalingClient.callback.onChangedClientState(SignalingClient.ConnectionState.disconnected);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                // Failure is logged and reported to the app as a session-open error on the calling
                // thread, with no check on signalingClient first.
                Logger.e("[" + streamType + "] onFailure() : " + t.getMessage());
                if (response != null)
                    Logger.e("[failure reaion]: " + response.toString());
                RtcError error = new RtcError(RtcError.ErrorType.SessionUnexpectedGetSessionInfoResponse.getErrorCode(),
                        "Could not open session");
                SessionState.getInstance().signalingClient.callback.onError(error);
            }
        };

    }

    /**
     * Drives the camera_text socket. It is the textroom counterpart of the screen listener on
     * cameraTextGateway, and keeps its state in audioChannel and screenSubscriber.
     */
    private WebSocketListener createTextRoomListener(){
        return new WebSocketListener(){
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // As in the video listener, only the first open creates a session. Later opens
                // keep audioChannel and only print a stack trace.
                if (SessionState.getInstance().audioChannel == null) {
                    SessionState.getInstance().audioChannel = new MediaChannel();
                    SessionState.getInstance().audioChannel.transactionId = TransactionUtils.createSession(SessionState.getInstance().signalingClient.cameraTextGateway);
                } else {
                    try {
                        throw new IllegalAccessException("TextRoom session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (this) {
                    try {
                        JSONObject json = new JSONObject(text);
                        if (json.has("janus") && json.getString("janus").equals("ack")) {
                            // toString(4) pretty-prints with four-space indentation, so these log
                            // entries span several lines, unlike the raw text logged by the other
                            // listeners.
                            Logger.v("[" + streamType + "] websocket protocol receive : " + json.toString(4));

                        } else {
                            Logger.d("[" + streamType + "] websocket protocol receive : " + json.toString(4));
                        }
                        JSONObject data = null;
                        JSONObject plugindata = null;
                        if (json.has("data")) {
                            data = json.getJSONObject("data");
                        }
                        String receiveType = json.getString("janus");

                        if (json.has("transaction")) {  // library custom에 대한 transactionId, manager 관리, status
                            String transactionId = json.getString("transaction");

                            JSONObject transaction = TransactionUtils.getTransaction(transactionId);
                            // for textroom event receive

                            if (transaction != null) {
                                String transactionType = transaction.getString("janus");
                                if (receiveType.equals(JanusMessageType.ack.name())) {
                                    TransactionUtils.removeTransaction(transactionId);
                                }

                                if (transactionType.equals(JanusMessageType.create.name())) {

                                    // create 명령의 응답이 왔을 경우
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            SessionState.getInstance().signalingClient.callback.onChangedClientState(SignalingClient.ConnectionState.connected);
                                        }
                                    });


                                    // A matching create reply builds screenSubscriber labelled
                                    // camera and gives it the channel's session id. It then starts
                                    // the camera_text keep-alive and requests the textroom attach
                                    // through textRoomAttach, which needs the handle to exist.
                                    if (SessionState.getInstance().audioChannel != null &&
                                            SessionState.getInstance().audioChannel.transactionId.equals(transactionId)) {
                                        SessionState.getInstance().screenSubscriber = new TextRoomHandle(SessionState.getInstance().signalingClient.cameraTextGateway, "camera");
                                        SessionState.getInstance().audioChannel.sessionId = data.getLong("id");
                                        SessionState.getInstance().screenSubscriber.sessionId = data.getLong("id");

                                        SessionState.getInstance().keepAliveTasks.put("camera_text",
                                                new KeepAliveManager<>(SessionState.getInstance().signalingClient.cameraTextGateway, SessionState.getInstance().screenSubscriber, "camera_text"));
                                        SessionState.getInstance().keepAliveTasks.get("camera_text").startKeepAliveTask();

                                        SessionState.getInstance().signalingClient.textRoomAttach();
                                    } else {
                                        Logger.e("[" + streamType + "] textroom session create transaction is wrong");
                                    }
                                } else if (transactionType.equals(JanusMessageType.attach.name())) {
                                    if (receiveType.equals(JanusMessageType.success.name())) {

                                        // Same step as in the screen listener: store the handle
                                        // id, send attachPlugin, and replace the matched
                                        // transaction id with the new one.
                                        if (SessionState.getInstance().screenSubscriber.transactionId.equals(transactionId)) {
                                            SessionState.getInstance().screenSubscriber.handleId = data.getLong("id");
                                            SessionState.getInstance().screenSubscriber.transactionId = TransactionUtils.attachPlugin(SessionState.getInstance().signalingClient.cameraTextGateway, SessionState.getInstance().audioChannel, SessionState.getInstance().screenSubscriber.handleId);
                                        } else {
                                            Logger.e("[" + streamType + "] textRoom attach transaction Id is different.");
                                        }
                                    }

                                } else if (transactionType.equals(JanusMessageType.message.name())) {
                                    // For message replies, a top-level textroom join has its
                                    // display string parsed as JSON and only logged. A display
                                    // that is not JSON text throws into the catch.
                                    if (json.has("textroom") && json.getString("textroom").equals("join")) {
                                        JSONObject display = new JSONObject(json.getString("display"));
                                        Logger.d("["+streamType+"] received textroom data: " + display);
                                    }
                                }

                            }
                        }

                        // for event
                        if (json.has("sender")) {
                            Long sender = json.getLong("sender");

                            // Resolved through findScreenSubscriberById. Offers are answered only
                            // when the sender equals screenSubscriber.handleId.
                            TextRoomHandle sendPlugin = RoomUtils.findScreenSubscriberById(sender);
                            // you don't know sender
                            // only way to find again

                            if (json.has("jsep")) {
                                JSONObject jsep = json.getJSONObject("jsep");
                                String jsepType = jsep.getString("type");
                                if (jsepType.equals("offer")) {

                                    // check Textroom
                                    if (SessionState.getInstance().screenSubscriber.handleId == sender) {
                                        sendPlugin.handleOffer(jsep.getString("sdp"), "janus.plugin.textroom");
                                    }

                                }
                            }


                            if (json.has("plugindata") && json.getJSONObject("plugindata") != null) {
                                JSONObject pluginDataWrapper = json.getJSONObject("plugindata");
                                if (pluginDataWrapper.has("data"))
                                    plugindata = pluginDataWrapper.getJSONObject("data");

                                // Any leaving event stops the camera_text keep-alive; only a
                                // kicked reason also posts an error to the main looper.
                                if (plugindata.has("leaving")) {
                                    SessionState.getInstance().keepAliveTasks.get("camera_text").stopKeepAliveTask();
                                    if (plugindata.has("reason") && plugindata.getString("reason").equals("kicked")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RtcError error = new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(),
                                                        "Publish is kicked");
                                                SessionState.getInstance().signalingClient.callback.onError(error);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        if (receiveType.equals("webrtcup")) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                // Logs only when OkHttp supplied a response; the throwable itself is not logged.
                if (response != null)
                    Logger.e("[" + streamType + "] onFailure() : " + response.toString());

                // This is the only failure handler that checks signalingClient before reporting
                // the session-open error.
                if (SessionState.getInstance().signalingClient != null) {
                    RtcError error = new RtcError(RtcError.ErrorType.SessionUnexpectedGetSessionInfoResponse.getErrorCode(),
                            "Could not open session");
                    SessionState.getInstance().signalingClient.callback.onError(error);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reports disconnected on every close, whatever the code or reason.
                SessionState.getInstance().signalingClient.callback.onChangedClientState(SignalingClient.ConnectionState.disconnected);
            }
        };

    }
}
