/*
 * Sends periodic keep-alive requests to a Janus gateway for one session on a background Timer
 * thread. The session id comes from either a MediaChannel or a TextRoomHandle, depending on which
 * constructor was used. startKeepAliveTask picks between them by whether streamType ends with
 * "video". The two stop methods cancel the timer in the same way, but only stopKeepAliveTask also
 * removes this stream's entry from SessionState's keepAliveTasks.
 */
package app.rtc;

import java.util.Timer;
import java.util.TimerTask;

import common.Logger;
import janus.Janus;

public class KeepAliveManager<T> {

    /**
     * Runs on the Timer's own thread; the session id is copied as a primitive when the task is
     * built, so later changes to the source object do not reach an already scheduled task.
     */
    class KeepAliveTask extends TimerTask {

        private long sessionId;

        public KeepAliveTask(long sessionId){
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            Logger.v("("+streamType+") " + "################## KeepAlive ##################");
            TransactionUtils.sendKeepAlive(gateway, this.sessionId);
        }
    }

    private Timer keepAliveTimer;
    private Janus gateway;
    private String streamType;
    private MediaChannel feedInfo;
    private TextRoomHandle textRoomHandle;

    KeepAliveManager(Janus gateway, MediaChannel feedInfo, String streamType){
        this.gateway = gateway;
        this.streamType = streamType;
        this.feedInfo = feedInfo;
    }

    KeepAliveManager(Janus gateway, TextRoomHandle textRoomHandle, String streamType){
        this.gateway = gateway;
        this.streamType = streamType;
        this.textRoomHandle = textRoomHandle;
    }

    public void startKeepAliveTask(){
        Logger.d("Start keepAlive call for janus "+this.streamType);
        keepAliveTimer = new Timer();
        // A stream type ending in "video" needs the MediaChannel constructor, and any other type
        // needs the TextRoomHandle constructor; otherwise the field read below is null.
        if(streamType.endsWith("video")) {
            // A delay of 0 sends the first keep-alive at once, then one every 2000 ms until the
            // timer is cancelled.
            keepAliveTimer.schedule(new KeepAliveTask(feedInfo.sessionId), 0, 2000);
        }
        else{
            keepAliveTimer.schedule(new KeepAliveTask(textRoomHandle.sessionId), 0, 2000);
        }
    }

    public void stopKeepAliveTask() {
        if (this.keepAliveTimer != null) {
            Logger.i("Stopping keepalive call for " +  this.streamType);
            keepAliveTimer.cancel();
            keepAliveTimer.purge();
            keepAliveTimer = null;
            // Removing the entry keyed by streamType lets a later start for the same stream type
            // register fresh; stopTimer skips this step.
            SessionState.getInstance().keepAliveTasks.remove(this.streamType);
        }
    }
    public void stopTimer() {
        if (this.keepAliveTimer != null) {
            Logger.i("Stopping keepalive Timer for " +  this.streamType);
            keepAliveTimer.cancel();
            keepAliveTimer.purge();
            keepAliveTimer = null;
        }
    }
}
