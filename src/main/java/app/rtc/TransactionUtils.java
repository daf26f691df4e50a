package app.rtc;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

import java.util.HashMap;
import java.util.UUID;

import janus.Janus;

/**
 * The room server's requests (create, attach, message, trickle, keepalive, detach, destroy), each
 * with a new transaction id; the requests whose reply is awaited are kept by that id until their
 * ack. The room's api token goes with each.
 */
class TransactionUtils {
    private static final HashMap<String, JSONObject> transactions = new HashMap<>();

    static synchronized JSONObject getTransaction(String transactionId) { return transactions.get(transactionId); }

    static synchronized void removeTransaction(String transactionId) { transactions.remove(transactionId); }

    static String randomId() { return UUID.randomUUID().toString().replace("-", "").substring(0, 12); }

    private static String send(Janus gateway, String janus, Long sessionId, Long handleId, JSONObject extra, String transaction) {
        try {
            JSONObject request = extra == null ? new JSONObject() : extra;
            request.put("janus", janus).put("transaction", transaction);
            if (sessionId != null) request.put("session_id", sessionId);
            if (handleId != null) request.put("handle_id", handleId);
            if (SessionState.getInstance().sessionToken != null) request.put("token", SessionState.getInstance().sessionToken);
            synchronized (TransactionUtils.class) { transactions.put(transaction, request); }
            gateway.send(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transaction;
    }

    static String createSession(Janus gateway) {
        return send(gateway, "create", null, null, null, randomId());
    }

    /** Attaches the plugin in the channel's session; the reply comes under the transaction given. */
    static String attach(Janus gateway, MediaChannel channel, String plugin, String transaction) {
        try {
            return send(gateway, "attach", channel.sessionId, null, new JSONObject().put("plugin", plugin), transaction);
        } catch (JSONException e) {
            return transaction;
        }
    }

    static String message(Janus gateway, MediaChannel channel, long handleId, JSONObject body, JSONObject jsep) {
        try {
            JSONObject extra = new JSONObject().put("body", body);
            if (jsep != null) extra.put("jsep", jsep);
            return send(gateway, "message", channel.sessionId, handleId, extra, randomId());
        } catch (JSONException e) {
            return null;
        }
    }

    /** The text room's setup on its attached handle (its server then offers the data channel). */
    static String attachPlugin(Janus gateway, MediaChannel channel, long handleId) {
        try {
            return message(gateway, channel, handleId, new JSONObject().put("request", "setup"), null);
        } catch (JSONException e) {
            return null;
        }
    }

    static void subscribeToFeed(Janus gateway, long feedId, long handleId) {
        try {
            SessionState state = SessionState.getInstance();
            message(gateway, state.localChannel, handleId, new JSONObject().put("request", "join").put("ptype", "subscriber")
                .put("room", state.handleId).put("pin", state.sdpOffer).put("feed", feedId), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void detachPlugin(Janus gateway, MediaChannel channel, long handleId) {
        send(gateway, "detach", channel.sessionId, handleId, null, randomId());
    }

    static void destroySession(Janus gateway, MediaChannel channel) {
        send(gateway, "destroy", channel.sessionId, null, null, randomId());
    }

    static void sendKeepAlive(Janus gateway, long sessionId) {
        send(gateway, "keepalive", sessionId, null, null, randomId());
    }

    static void sendAnswer(Janus gateway, MediaChannel channel, String sdp, long handleId) {
        try {
            JSONObject jsep = new JSONObject().put("type", "answer").put("sdp", sdp);
            message(gateway, channel, handleId, new JSONObject().put("request", "start"), jsep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void sendTrickle(Janus gateway, MediaChannel channel, long handleId, IceCandidate candidate) {
        try {
            JSONObject trickle = new JSONObject().put("candidate", new JSONObject().put("sdpMid", candidate.sdpMid)
                .put("sdpMLineIndex", candidate.sdpMLineIndex).put("candidate", candidate.sdp));
            send(gateway, "trickle", channel.sessionId, handleId, trickle, randomId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
