/*
 * Sends periodic keepalive messages over a WebSocket for one named Janus session, using a
 * java.util.Timer that fires at once and then every 2000 ms. The session id comes from a
 * JanusHandle for names ending in "video" and from a SubscriberConnection's timestamp otherwise.
 * Callers register each manager in AppConfig's keepAliveManagers under the same name, which is the
 * key stopKeepAliveTask removes.
 */
package app.janus;

import okhttp3.WebSocket;

import java.util.Timer;
import java.util.TimerTask;

import common.Logger2;

public class KeepAliveManager {
    private WebSocket socket;
    private Timer timer;
    private String pluginName;
    private JanusHandle janusSession;
    private SubscriberConnection pluginHandle;

    /**
     * Only janusSession is set here, so this constructor must be paired with a name ending in
     * "video".
     */
    KeepAliveManager(WebSocket socket, JanusHandle handle, String pluginName) {
        this.socket = socket;
        this.pluginName = pluginName;
        this.janusSession = handle;
    }

    /**
     * Only pluginHandle is set here, so the name must not end in "video".
     */
    KeepAliveManager(WebSocket socket, SubscriberConnection handle, String pluginName) {
        this.socket = socket;
        this.pluginName = pluginName;
        this.pluginHandle = handle;
    }

    public void startKeepAliveTask() {
        Logger2.d("Start keepAlive call for janus " + pluginName);
        timer = new Timer();

        // A start delay of 0 and a period of 2000 ms send the first keepalive immediately and one
        // every two seconds after that.
        long sendKeepAlive = 0L;
        long destroy = 2000L;

        if(pluginName.endsWith("video")) {
            // The id is copied into the task when it is scheduled, so the handle's id must already
            // be set before this call.
            timer.schedule(new KeepAliveTask(janusSession.janusSession), sendKeepAlive, destroy);
        } else {
            timer.schedule(new KeepAliveTask(pluginHandle.timestamp), sendKeepAlive, destroy);
        }

    }

    /**
     * Unlike stopTimer, this also drops the manager from AppConfig's registry. After either call
     * timer is null, so a repeated call does nothing.
     */
    public void stopKeepAliveTask() {
        if (timer != null) {
            Logger2.i("Stopping keepalive call for " + pluginName);
            timer.cancel();
            timer.purge();

            timer = null;
            AppConfig.getInstance().keepAliveManagers.remove(pluginName);
        }
    }

    public void stopTimer() {
        if (timer != null){
            Logger2.i("Stopping keepalive Timer for " + pluginName);
            timer.cancel();
            timer.purge();

            timer = null;
        }
    }

    class KeepAliveTask extends TimerTask {

        private long sessionId;

        public KeepAliveTask(long sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            Logger2.v("(" + pluginName + ") ################## KeepAlive ##################");
            JanusApi.sendKeepAlive(socket, sessionId);
        }
    }
}
