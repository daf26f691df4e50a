/*
 * Builds OkHttp WebSocket listeners that drive the client side of Janus signalling for the camera
 * video, camera text-room and screen text-room sockets. Each listener's onOpen sends a create
 * request and keeps its transaction in a handle on the AppConfig singleton. onMessage matches
 * replies by transaction against that handle, records the returned session or plugin handle id,
 * starts a KeepAliveManager and triggers the next attach step. Messages carrying a sender id go to
 * the stream or subscriber owning that handle, which applies ICE candidates, SDP offers or answers
 * and plugin events. Errors and state changes go to the connection listener, most of them posted
 * to the main looper.
 */
package app.janus;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.webrtc.IceCandidate;

import common.Logger2;
import common.RtcError;

//======================================================================
//=============================for session==============================
//======================================================================
public class SessionListenerFactory {

    /**
     * Stays null when the name has no matching builder.
     */
    private WebSocketListener listener = null;
    private String sessionType;

    /**
     * The builder is chosen by exact name match. For "screen_video" and any unlisted name the
     * listener stays null, so getListener returns null.
     */
    SessionListenerFactory(String name) {

        this.sessionType = name;

        if (this.sessionType.equals("camera_video")) {
            listener = createVideoListener();
        } else if (this.sessionType.equals("camera_text")) {
            listener = createTextRoomListener();
        } else if (this.sessionType.equals("screen_video")) {

        } else if (this.sessionType.equals("screen_text")) {
            listener = createScreenTextListener();
        }
    }

    public WebSocketListener getListener() { return this.listener; }

    //======================================
    //============Create video
    //======================================
    private WebSocketListener createVideoListener() {

        // One listener serves the main videoroom socket. It handles create and attach replies for
        // the camera, screen and observer handles, and all sender-tagged events: trickle, hangup,
        // webrtcup, jsep and plugindata.
        WebSocketListener listener = new WebSocketListener() {

            @Override
            public void onMessage(WebSocket websocket, String text) {

                // Locks on this listener instance, so messages on this socket are handled one at a
                // time.
                synchronized (this) {

                    try {
                        JSONObject obj = new JSONObject(text);
                        // Acks are logged at verbose level and every other message at debug level.
                        if (obj.has("janus") && obj.getString("janus").equals("ack")) {
                            Logger2.v("websocket protocol receive : " + text);
                        } else {
                            Logger2.d("websocket protocol receive : " + text);
                        }

                        JSONObject data = null;
                        JSONObject pluginData = null;

                        // data holds the id returned by create and attach success replies and
                        // stays null for messages without it.
                        if(obj.has("data")) {
                            data = obj.getJSONObject("data");
                        }

                        // getString throws when "janus" is missing; the catch below then logs the
                        // error and drops the message.
                        String janusType = obj.getString("janus");

                        if (obj.has("transaction")) {

                            String transaction = obj.getString("transaction");

                            // Looks up the request that was sent with this transaction. Replies to
                            // unknown transactions skip the whole transaction block but still
                            // reach the sender block.
                            JSONObject transactionObject = JanusApi.findTransaction(transaction);

                            if (transactionObject != null) {

                                // typeName is the kind of the original request, such as create or
                                // attach; janusType is the kind of this reply.
                                String typeName = transactionObject.getString("janus");

                                if (janusType.equals(JanusMessageType.ack.name())) {
                                    // the ack closes the pending transaction
                                    JanusApi.removeTransaction(transaction);
                                }

                                // This tests the type of the original request and that the reply
                                // is a success, so error replies to a create transaction skip it.
                                if (typeName.equals(JanusMessageType.create.name()) && janusType.equals(JanusMessageType.success.name())) {

                                    // OkHttp calls onMessage on its own socket thread, so the
                                    // state change is posted to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            AppConfig.getInstance().connection.listener.onChangedClientState(ExecutorHolder.ClientState.connected);
                                        }
                                    });

                                    // The transaction is matched against the timestamp stored in
                                    // onOpen to tell whether the new session belongs to the camera
                                    // or the screen video handle. For example, if onOpen stored
                                    // transaction T in videoHandle.timestamp, a success reply with
                                    // transaction T and data.id 123 sets videoHandle.janusSession
                                    // to 123 and starts a camera_video keepalive that sends 123.
                                    if (AppConfig.getInstance().videoHandle != null && AppConfig.getInstance().videoHandle.timestamp.equals(transaction)) {
                                        AppConfig.getInstance().videoHandle.janusSession = data.getLong("id");

                                        // janusSession is assigned on the line above because
                                        // startKeepAliveTask copies it into the task. The manager
                                        // is registered under "camera_video" so stopKeepAliveTask
                                        // can later remove it by that name.
                                        AppConfig.getInstance().keepAliveManagers.put("camera_video", new KeepAliveManager(AppConfig.getInstance().connection.videoSocket, AppConfig.getInstance().videoHandle, "camera_video"));
                                        AppConfig.getInstance().keepAliveManagers.get("camera_video").startKeepAliveTask();

                                        Logger2.d("set main session id : " + AppConfig.getInstance().videoHandle.janusSession);
                                    } else if (AppConfig.getInstance().screenVideoHandle != null && AppConfig.getInstance().screenVideoHandle.timestamp.equals(transaction)) {
                                        AppConfig.getInstance().screenVideoHandle.janusSession = data.getLong("id");

                                        // The screen video keepalive runs over the same
                                        // videoSocket as the camera session.
                                        AppConfig.getInstance().keepAliveManagers.put("screen_video", new KeepAliveManager(AppConfig.getInstance().connection.videoSocket, AppConfig.getInstance().screenVideoHandle, "screen_video"));
                                        AppConfig.getInstance().keepAliveManagers.get("screen_video").startKeepAliveTask();

                                        Logger2.d("set sub session id : " + AppConfig.getInstance().screenVideoHandle.janusSession);
                                    }
                                } else if (typeName.equals(JanusMessageType.attach.name()) && janusType.equals(JanusMessageType.success.name())) {
                                    // An attach transaction that equals a stream's feed id belongs
                                    // to an observer subscription. Any other transaction is
                                    // matched against the handle of the camera or screen
                                    // subscriber.
                                    if (!StreamUtils.hasStreamWithFeedId(transaction)) {

                                        // Camera attach success is where the text-room socket gets
                                        // built, so the text session starts only after the camera
                                        // plugin handle exists.
                                        if (AppConfig.getInstance().cameraVideoSubscriber.handle.equals(transaction)) {
                                            AppConfig.getInstance().cameraVideoSubscriber.handleId = data.getLong("id");
                                            AppConfig.getInstance().cameraVideoSubscriber.buildDisplayInfo();
                                            AppConfig.getInstance().connection.textroomSocketBuild();
                                        } else if (AppConfig.getInstance().screenVideoSubscriber.handle.equals(transaction)) {
                                            // The screen subscriber gets its handle id and display
                                            // info but opens no further socket.
                                            AppConfig.getInstance().screenVideoSubscriber.handleId = data.getLong("id");
                                            AppConfig.getInstance().screenVideoSubscriber.buildDisplayInfo();
                                        }
                                    } else {
                                        // Observer(subscriber)
                                        Stream stream = StreamUtils.findStreamByFeedId(transaction);

                                        // The handle id is stored first because attachSubscriber
                                        // uses it to request this feed on the same socket.
                                        stream.handleId = data.getLong("id");
                                        JanusApi.attachSubscriber(AppConfig.getInstance().connection.videoSocket, stream.feedId, stream.handleId);
                                    }
                                }
                            }
                        }

                        // A message with a sender carries an event for one plugin handle, and that
                        // handle id picks the object that receives it.
                        if (obj.has("sender")) {
                            long sender = obj.getLong("sender");
                            MediaTypes session = null;

                            // A sender id known as a stream id resolves to the publisher; any
                            // other id resolves to the stream with that id.
                            if (StreamUtils.hasStreamWithId(sender)) {
                                session = StreamUtils.findPublisherById(sender);
                            } else {
                                session = StreamUtils.findStreamById(sender);
                            }

                            if (janusType.equals("trickle")) {
                                // The candidate object's sdpMid, sdpMLineIndex and candidate
                                // fields are passed to the IceCandidate constructor in that order.
                                JSONObject candidate = obj.getJSONObject("candidate");
                                session.addIceCandidate(new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"), candidate.getString("candidate")));
                            } else if (janusType.equals("hangup")) {
                                // An ICE failure reports IceFailed and returns, so any jsep or
                                // plugindata in the same message is not processed.
                                if (obj.has("reason") && obj.getString("reason").equals("ICE failed")) {
                                    RtcError rtcError = new RtcError(RtcError.ErrorType.IceFailed);
                                    AppConfig.getInstance().connection.listener.onError(rtcError);
                                    return;
                                } else {
                                    Stream s = StreamUtils.findStreamById(sender);
                                    // On hangup only observer streams are removed, and the removal
                                    // is posted to the main looper.
                                    if(s != null && "observer".equals(s.role)){
										new Handler(Looper.getMainLooper()).post(() -> removeObserver(s));
                                    }
                                }
                            } else if (janusType.equals("webrtcup")) {

                                // A webrtcup from the screen subscriber's handle tells the
                                // connection that the screen media path is up.
                                if(AppConfig.getInstance().screenVideoSubscriber != null && AppConfig.getInstance().screenVideoSubscriber.handleId == sender) {
                                    AppConfig.getInstance().connection.notifyWebRtcUp();
                                }

                                // getClass().equals matches Stream exactly and excludes
                                // subclasses. Audio detection starts only for camera streams.
                                if (session.getClass().equals(Stream.class)) {
                                    if (session.videoType == MediaTypes.VideoType.camera){
										((Stream) session).startAudioDetection();
                                    }
                                }
                            }

                            // jsep is checked for every sender event that did not return earlier,
                            // whatever its janus type.
                            if (obj.has("jsep")) {
                                JSONObject jsepJson = obj.getJSONObject("jsep");

                                // An offer makes the handle build its peer connection, using the
                                // plugin name taken from plugindata. Any other jsep type is
                                // applied as the remote answer.
                                if (jsepJson.getString("type").equals("offer")) {
                                    String pluginString = obj.getJSONObject("plugindata").getString("plugin");
                                    session.createPeerConnection(jsepJson.getString("sdp"), pluginString);
                                } else {
                                    session.setRemoteAnswer(jsepJson.getString("sdp"));
                                }
                            }

                            if (obj.has("plugindata")) {
                                JSONObject plugindata = obj.getJSONObject("plugindata");

                                if (plugindata != null) {
                                    if(plugindata.has("data")) {
                                        pluginData = plugindata.getJSONObject("data");
                                    }

                                    // A publisher handle receives the plugin data before the
                                    // leaving and videoroom checks run.
                                    if (StreamUtils.hasStreamWithId(sender)) {
                                        //Manages publisher
                                        StreamUtils.findPublisherById(sender).onPluginData(pluginData);
                                    }

                                    // A leaving event ends handling of this message. Only the
                                    // reason "kicked" is reported, as PublisherUnableToPublish
                                    // with the text "Publish is kicked".
                                    if (pluginData.has("leaving")) {

                                        if(pluginData.has("reason") && pluginData.getString("reason").equals("kicked")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                public void run() {
                                                    RtcError rtcError = new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                    AppConfig.getInstance().connection.listener.onError(rtcError);
                                                }
                                            });

                                        }

                                        return;
                                    }
                                    else if(pluginData.has("videoroom")) {

                                        // A destroyed room reports PublisherUnableToPublish with
                                        // the text "Interview is canceled", posted to the main
                                        // looper.
                                        if(pluginData.getString("videoroom").equals("destroyed")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                public void run() {
                                                    RtcError rtcError = new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(), "Interview is canceled");
                                                    AppConfig.getInstance().connection.listener.onError(rtcError);
                                                }
                                            });

                                            return;
										}
									}
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A JSON or lookup failure aborts handling of this message only; the
                        // socket stays open.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onOpen(WebSocket websocket, Response response) {
                // Create is sent only when no main handle exists. The returned transaction is kept
                // in timestamp so onMessage can recognise the reply. A later open logs a stack
                // trace and creates no second session.
                if (AppConfig.getInstance().videoHandle == null) {
                    AppConfig.getInstance().videoHandle = new JanusHandle();
                    AppConfig.getInstance().videoHandle.timestamp = JanusApi.createSession(AppConfig.getInstance().connection.videoSocket);
                } else {
                    try {
                        throw new IllegalAccessException("Main session already exists.");
                    } catch (IllegalAccessException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(WebSocket websocket, Throwable cause, @Nullable Response response) {
                // A failure is only logged here and no error reaches the connection listener,
                // unlike in the two text-room listeners.
                Logger2.e("[" + sessionType +"] onFailure() Vid : " + cause.getMessage());

                if(response != null) {
                    Logger2.e("[failure reaion]: " + response.toString());
                }
            }

            @Override
            public void onClosed(WebSocket websocket, int code, String reason) {
                // Called directly on the socket thread, not posted to the main looper.
                AppConfig.getInstance().connection.listener.onChangedClientState(ExecutorHolder.ClientState.disconnected);
            }

			// Unsubscribes the observer and removes it from AppConfig's subscribers. If
			// StreamUtils.observersMatchAll then holds, recording on the camera subscriber is
			// stopped: one app name first checks the connection, socket, subscriber and recorder
			// for null, the other calls requestRecordingStop directly.
			private static void removeObserver(Stream stream) {
				if(AppConfig.getInstance().connection != null) {
					if (stream.role.equals("observer")) {
						stream.unsubscribe();
						AppConfig.getInstance().subscribers.remove(stream);

						if(AppConfig.getInstance().subscribers != null && StreamUtils.observersMatchAll()) {
                            if(AppConfig.getInstance().appName.equals("thinker_app")) {
                    			if (AppConfig.getInstance().connection != null && AppConfig.getInstance().connection.videoSocket != null && AppConfig.getInstance().cameraVideoSubscriber != null && AppConfig.getInstance().cameraVideoSubscriber.recorder != null) {
                                	AppConfig.getInstance().cameraVideoSubscriber.requestRecordingStop();
                            	}
                            } else if(AppConfig.getInstance().appName.equals("apptest_sdk")) {
                                AppConfig.getInstance().cameraVideoSubscriber.requestRecordingStop();
                            }
                        }
					} else {
						// removing a non-observer stream is not supported
						throw new NullPointerException();
					}
				}
			}
        };

        return listener;
    }

    //======================================
    //============Create TextRoom and Chat
    //======================================
    private WebSocketListener createTextRoomListener() {

        // Listener for the camera text-room socket. The create reply gives the session id and
        // starts the camera_text keepalive, the attach reply gives the plugin handle id, and
        // sender-tagged offers and leaving events are applied to the camera text subscriber.
        WebSocketListener listener = new WebSocketListener() {

            @Override
            public void onMessage(WebSocket websocket, String text) {
                synchronized (this) {
                    try {
                        JSONObject obj = new JSONObject(text);
                        if(obj.has("janus") && obj.getString("janus").equals("ack")) {
                            // Logs the parsed message indented by four spaces.
                            Logger2.v("[" + sessionType + "] websocket protocol receive : " + obj.toString(4));
                        } else {
                            Logger2.d("[" + sessionType + "] websocket protocol receive : " + obj.toString(4));
                        }

                        JSONObject data = null;
                        JSONObject pluginData = null;

                        if(obj.has("data")) {
                            data = obj.getJSONObject("data");
                        }

                        String janusType = obj.getString("janus");

                        if (obj.has("transaction")) {

                            String transaction = obj.getString("transaction");

                            JSONObject transactionObject = JanusApi.findTransaction(transaction);

                            if (transactionObject != null) {

                                String typeName = transactionObject.getString("janus");

                                if (janusType.equals(JanusMessageType.ack.name())) {
                                    // the ack closes the pending transaction
                                    JanusApi.removeTransaction(transaction);
                                }

                                // The reply type is not tested here. Any reply to a create request
                                // posts connected, and the id is read only when the transaction
                                // matches textRoomHandle.timestamp.
                                if (typeName.equals(JanusMessageType.create.name())) {

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            AppConfig.getInstance().connection.listener.onChangedClientState(ExecutorHolder.ClientState.connected);
                                        }
                                    });

                                    if (AppConfig.getInstance().textRoomHandle != null && AppConfig.getInstance().textRoomHandle.timestamp.equals(transaction)) {

                                        // The subscriber is created before attach, and its
                                        // timestamp receives the session id. Text names do not end
                                        // in "video", so that timestamp is the value its
                                        // KeepAliveManager sends.
                                        AppConfig.getInstance().cameraTextSubscriber = new SubscriberConnection(AppConfig.getInstance().connection.textSocket, "camera");
                                        AppConfig.getInstance().textRoomHandle.janusSession = data.getLong("id");
                                        AppConfig.getInstance().cameraTextSubscriber.timestamp = data.getLong("id");

                                        AppConfig.getInstance().keepAliveManagers.put("camera_text", new KeepAliveManager(AppConfig.getInstance().connection.textSocket, AppConfig.getInstance().cameraTextSubscriber, "camera_text"));
                                        AppConfig.getInstance().keepAliveManagers.get("camera_text").startKeepAliveTask();

                                        // Attach is requested only after the keepalive is running.
                                        AppConfig.getInstance().connection.textRoomAttach();
                                    } else {
                                        Logger2.e("[" + sessionType + "] textroom session create transaction is wrong");
                                    }
                                } else if (typeName.equals(JanusMessageType.attach.name()) && janusType.equals(JanusMessageType.success.name())) {

                                    // handle holds the attach transaction. After a success it is
                                    // replaced by what attachPlugin returns, and later attach
                                    // replies are matched against that new value.
                                    if (AppConfig.getInstance().cameraTextSubscriber.handle.equals(transaction)) {
                                        AppConfig.getInstance().cameraTextSubscriber.handleId = data.getLong("id");
                                        AppConfig.getInstance().cameraTextSubscriber.handle = JanusApi.attachPlugin(AppConfig.getInstance().connection.textSocket, AppConfig.getInstance().textRoomHandle, AppConfig.getInstance().cameraTextSubscriber.handleId);

                                    } else {
                                        Logger2.e("[" + sessionType + "] textRoom attach transaction Id is different.");
                                    }
                                } else if (typeName.equals(JanusMessageType.message.name())) {
                                    if(obj.has("textroom") && obj.getString("textroom").equals("join")) {
                                        // display arrives as a JSON string and is parsed a second
                                        // time. A display that is not JSON throws, and the message
                                        // is dropped.
                                        JSONObject jo = new JSONObject(obj.getString("display"));

                                        Logger2.d("[" + sessionType + "] received textroom data: " + jo);
                                    }
                                }
                            }
                        }

                        if (obj.has("sender")) {
                            long sender = obj.getLong("sender");

                            // Finds the pending subscriber that owns this handle id. It is used
                            // only for offers that come from the camera text subscriber's handle.
                            SubscriberConnection connection = StreamUtils.findPendingFeedById(sender);


                            if (obj.has("jsep")) {
                                JSONObject jsepJson = obj.getJSONObject("jsep");

                                if (jsepJson.getString("type").equals("offer")) {

                                    // Offers from any other handle are ignored on this socket.
                                    if (AppConfig.getInstance().cameraTextSubscriber.handleId == sender) {
                                        connection.createPeerConnection(jsepJson.getString("sdp"), "janus.plugin.textroom");
                                    }
                                }
                            }
                            if (obj.has("plugindata") && obj.getJSONObject("plugindata") != null) {
                                JSONObject plugindataJSON = obj.getJSONObject("plugindata");
                                if (plugindataJSON.has("data")) {
                                    pluginData = plugindataJSON.getJSONObject("data");
                                }

                                // A leaving event stops and unregisters the camera_text keepalive
                                // before the kicked reason is checked.
                                if (pluginData.has("leaving")) {
                                    AppConfig.getInstance().keepAliveManagers.get("camera_text").stopKeepAliveTask();

                                    if(pluginData.has("reason") && pluginData.getString("reason").equals("kicked")) {

                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            public void run() {
                                                RtcError rtcError = new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                AppConfig.getInstance().connection.listener.onError(rtcError);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        if (janusType.equals("webrtcup")) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onOpen(WebSocket websocket, Response response) {
                if (AppConfig.getInstance().textRoomHandle == null) {
                    AppConfig.getInstance().textRoomHandle = new JanusHandle();
                    AppConfig.getInstance().textRoomHandle.timestamp = JanusApi.createSession(AppConfig.getInstance().connection.textSocket);
                } else {
                    try {
                        throw new IllegalAccessException("TextRoom session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(WebSocket websocket, Throwable cause, @Nullable Response response) {

                if(response != null) {
                    Logger2.e("[" + sessionType + "] onFailure() : " + response.toString());
                }

                // With no connection there is no listener to report to.
                if(AppConfig.getInstance().connection == null) { return; }

                // This error is raised directly on the socket callback thread rather than posted
                // to the main looper.
                RtcError rtcError = new RtcError(RtcError.ErrorType.SessionUnexpectedGetSessionInfoResponse.getErrorCode(), "Could not open session");
                AppConfig.getInstance().connection.listener.onError(rtcError);
            }

            @Override
            public void onClosed(WebSocket websocket, int code, String reason) {
                AppConfig.getInstance().connection.listener.onChangedClientState(ExecutorHolder.ClientState.disconnected);
            }
        };

        return listener;
    }

    private WebSocketListener createScreenTextListener() {
        // Works like the camera text-room listener, but for the screen share socket. It uses
        // screenTextHandle, screenTextSubscriber, the "screen_text" keepalive, textRoomAttach_SS
        // and findPendingRemoteById.
        WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onMessage(WebSocket websocket, String text) {
                synchronized (this) {

                    try {
                        JSONObject obj = new JSONObject(text);
                        if (obj.has("janus") && obj.getString("janus").equals("ack")) {
                            Logger2.v("[" + sessionType + "] websocket protocol receive : " + text);
                        } else {
                            Logger2.d("[" + sessionType + "] websocket protocol receive : " + text);
                        }

                        JSONObject data = null;
                        JSONObject pluginData = null;

                        if(obj.has("data")) {
                            data = obj.getJSONObject("data");
                        }

                        String janusType = obj.getString("janus");

                        if (obj.has("transaction")) {

                            String transaction = obj.getString("transaction");

                            JSONObject transactionObject = JanusApi.findTransaction(transaction);

                            if (transactionObject != null) {

                                String typeName = transactionObject.getString("janus");

                                if (janusType.equals(JanusMessageType.ack.name())) {
                                    // the ack closes the pending transaction
                                    JanusApi.removeTransaction(transaction);
                                }

                                // As in the camera text listener, any reply to a create request
                                // posts connected.
                                if (typeName.equals(JanusMessageType.create.name())) {

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            AppConfig.getInstance().connection.listener.onChangedClientState(ExecutorHolder.ClientState.connected);
                                        }
                                    });

                                    if (AppConfig.getInstance().screenTextHandle != null && AppConfig.getInstance().screenTextHandle.timestamp.equals(transaction)) {

                                        // This subscriber is tagged "screen" and bound to
                                        // screenTextSocket. Its timestamp receives the session id
                                        // that the screen_text keepalive sends.
                                        AppConfig.getInstance().screenTextSubscriber = new SubscriberConnection(AppConfig.getInstance().connection.screenTextSocket, "screen");
                                        AppConfig.getInstance().screenTextHandle.janusSession = data.getLong("id");
                                        AppConfig.getInstance().screenTextSubscriber.timestamp = data.getLong("id");

                                        AppConfig.getInstance().keepAliveManagers.put("screen_text", new KeepAliveManager(AppConfig.getInstance().connection.screenTextSocket, AppConfig.getInstance().screenTextSubscriber, "screen_text"));
                                        AppConfig.getInstance().keepAliveManagers.get("screen_text").startKeepAliveTask();

                                        AppConfig.getInstance().connection.textRoomAttach_SS();
                                    } else {
                                        Logger2.e("[" + sessionType + "] textroom session create transaction is wrong");
                                    }
                                } else if (typeName.equals(JanusMessageType.attach.name()) && janusType.equals(JanusMessageType.success.name())) {

                                    if (AppConfig.getInstance().screenTextSubscriber.handle.equals(transaction)) {
                                        AppConfig.getInstance().screenTextSubscriber.handleId = data.getLong("id");
                                        // The stored handle is replaced by what attachPlugin
                                        // returns, and the next attach reply is matched against
                                        // it.
                                        AppConfig.getInstance().screenTextSubscriber.handle = JanusApi.attachPlugin(AppConfig.getInstance().connection.screenTextSocket, AppConfig.getInstance().screenTextHandle, AppConfig.getInstance().screenTextSubscriber.handleId);
                                    } else {
                                        Logger2.e("[" + sessionType + "] textRoom attach transaction Id is different.");
                                    }
                                } else if (typeName.equals(JanusMessageType.message.name())) {

                                }
                            }
                        }

                        if (obj.has("sender")) {

                            long sender = obj.getLong("sender");

                            // Looked up among pending remote subscribers rather than pending
                            // feeds.
                            SubscriberConnection connection = StreamUtils.findPendingRemoteById(sender);

                            if (obj.has("jsep")) {
                                JSONObject jsepJson = obj.getJSONObject("jsep");

                                if (jsepJson.getString("type").equals("offer")) {

                                    if (AppConfig.getInstance().screenTextSubscriber.handleId == sender) {
                                        connection.createPeerConnection(jsepJson.getString("sdp"), "janus.plugin.textroom");
                                    }
                                }
                            }
                            if (obj.has("plugindata") && obj.getJSONObject("plugindata") != null) {
                                JSONObject plugindataJSON = obj.getJSONObject("plugindata");
                                if (plugindataJSON.has("data")) {
                                    pluginData = plugindataJSON.getJSONObject("data");
                                }

                                if (pluginData.has("leaving")) {
                                    // Stops and unregisters the screen_text keepalive; a "kicked"
                                    // reason also posts an error.
                                    AppConfig.getInstance().keepAliveManagers.get("screen_text").stopKeepAliveTask();

                                    if(pluginData.has("reason") && pluginData.getString("reason").equals("kicked")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            public void run() {
                                                RtcError rtcError = new RtcError(RtcError.ErrorType.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                AppConfig.getInstance().connection.listener.onError(rtcError);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onOpen(WebSocket websocket, Response response) {
                // Unlike the other two listeners, each open replaces screenTextHandle and sends a
                // new create request, so a reopened socket gets a fresh session.
                AppConfig.getInstance().screenTextHandle = new JanusHandle();
                AppConfig.getInstance().screenTextHandle.timestamp = JanusApi.createSession(AppConfig.getInstance().connection.screenTextSocket);
            }

            @Override
            public void onFailure(WebSocket websocket, Throwable cause, @Nullable Response response) {
                Logger2.e("[" + sessionType + "] onFailure() : " + cause.getMessage());

                if(response != null) {
                    Logger2.e("[failure reaion]: " + response.toString());
                }

				if(AppConfig.getInstance().connection == null) { return; }

				// Reports the same session error as the camera text listener, on the socket
				// callback thread.
				RtcError rtcError = new RtcError(RtcError.ErrorType.SessionUnexpectedGetSessionInfoResponse.getErrorCode(), "Could not open session");
				AppConfig.getInstance().connection.listener.onError(rtcError);
            }

            @Override
            public void onClosed(WebSocket websocket, int code, String reason) {
                AppConfig.getInstance().connection.listener.onChangedClientState(ExecutorHolder.ClientState.disconnected);
            }
        };
        return listener;
    }
}
