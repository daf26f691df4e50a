/*
 * Static helpers that read and update the single SessionState instance: they search its
 * participant list and media handles by id, username or mountpoint, count observers, filter a
 * mountpoint map by region, query the default display, and stop or restore participant streams and
 * keep-alive tasks. None of them keeps state of its own; every call goes through
 * SessionState.getInstance(), so results reflect whatever the session holds at call time.
 */
package app.rtc;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.Logger;

public class RoomUtils {
    /**
     * True when every participant has role "observer"; an empty list also gives true, since 0
     * observers equals 0 participants.
     */
    protected static boolean allObservers() {
        return countObservers() == SessionState.getInstance().participants.size();
    }

    /**
     * Returns {width, height} of the default display as getSize reports it, reached through the
     * context stored in the session, so that context must be set first.
     */
    protected static int[] getWindowSize() {
        WindowManager wm = (WindowManager) SessionState.getInstance().context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Logger.d(width + "");
        Logger.d(height + "");
        return new int[]{width, height};
    }

    // Keeps only the mountpoints whose region is listed in forwardRegions
    protected static JSONArray getForwardMountpoints(String mountpoints) {
        // The input is a JSON object keyed by region whose values are themselves JSON object text;
        // for {"eu": "{...}", "us": "{...}"} with forwardRegions ["eu"] the result holds one
        // parsed object.
        JSONArray result = new JSONArray();
        Logger.d("regions to forward:" + SessionState.getInstance().forwardRegions);
        try {
            JSONObject json = new JSONObject(mountpoints);
            // names() is null for an empty object, which this condition checks, so an empty input
            // yields an empty array.
            for (int i = 0; json.names() != null && i < json.names().length(); i++) {
                String region = json.names().getString(i);
                if (SessionState.getInstance().forwardRegions.contains(region)) {
                    result.put(new JSONObject(json.getString(region)));
                }
            }
        } catch (JSONException e) {
            // On a parse error the objects already added are kept and returned rather than
            // discarded.
            e.printStackTrace();
        }
        Logger.d("mountpoints to forward:" + result);
        return result;
    }

    protected static int countObservers() {
        int count = 0;
        // Counts by exact, case-sensitive match on "observer"; 5 participants with 2 observers
        // give 2.
        for (Participant p : SessionState.getInstance().participants)
            if (p.role.equals("observer"))
                count++;
        return count;
    }

    protected static int getDisplayRotation() {
        WindowManager wm = (WindowManager) SessionState.getInstance().context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Returns the Display rotation constant, one of the Surface.ROTATION_ values.
        return display.getRotation();
    }

    protected static PublisherHandle findPublisherById(long id) {
        // The publisher is checked before the subscriber, so if both carry the same id the
        // publisher wins; participants are not searched, and null means neither handle matched.
        if (SessionState.getInstance().publisher != null && SessionState.getInstance().publisher.id == id)
            return SessionState.getInstance().publisher;
        else if (SessionState.getInstance().subscriber != null && SessionState.getInstance().subscriber.id == id)
            return SessionState.getInstance().subscriber;
        return null;
    }

    protected static int countNonObservers() {
        // Derived rather than counted: 5 participants of whom 2 are observers give 3.
        return SessionState.getInstance().participants.size() - countObservers();
    }

    protected static Participant findParticipantById(long id) {
        // Returns the first participant with the id, or null when none matches or the list is
        // null, as it is after reset.
        if (SessionState.getInstance().participants != null)
            for (Participant p : SessionState.getInstance().participants)
                if (p.id == id)
                    return p;
        return null;
    }

    protected static Participant findParticipantByUsername(String username) {
        if (SessionState.getInstance().participants != null)
            for (Participant p : SessionState.getInstance().participants) {
                if (p.username.equals(username))
                    return p;
            }
        return null;
    }

    protected static Participant findParticipantByMountpoint(String mountpoint) {
        if (SessionState.getInstance().participants != null)
            for (Participant p : SessionState.getInstance().participants) {
                // The key is mountpointId, an @ and videoType joined by string concatenation, so
                // mountpointId 12 with videoType camera matches only "12@camera"; mountpoint must
                // be non-null.
                if (mountpoint.equals(p.mountpointId + "@" + p.videoType))
                    return p;
            }
        return null;
    }

    protected static TextRoomHandle findScreenSubscriberById(long id){
        // Returns the handle only when its id equals the argument, else null; the second-screen
        // lookup below works the same on its own field.
        if (SessionState.getInstance().screenSubscriber != null && SessionState.getInstance().screenSubscriber.id == id) {
            return SessionState.getInstance().screenSubscriber;
        }
        return null;
    }

    protected static TextRoomHandle findSecondScreenSubscriberById(long id){
        if (SessionState.getInstance().secondScreenSubscriber != null && SessionState.getInstance().secondScreenSubscriber.id == id) {
            return SessionState.getInstance().secondScreenSubscriber;
        }
        return null;
    }

    protected static PluginHandle.VideoType parseVideoType(JSONObject participantJson) {
        try {
            if (participantJson == null) {
                return PluginHandle.VideoType.camera;
            } else if (participantJson.has("video_type")) {
                String paramVideoType = participantJson.getString("video_type");
                // The comparison is exact and case-sensitive: "camera" gives camera, while any
                // other value, such as "screen" or "Camera", gives screen; a null object, a
                // missing key or a JSON error all fall back to camera.
                return paramVideoType.equals(PluginHandle.VideoType.camera.name())
                        ? PluginHandle.VideoType.camera
                        : PluginHandle.VideoType.screen;
            } else {
                return PluginHandle.VideoType.camera;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return PluginHandle.VideoType.camera;
        }
    }

    protected static boolean hasHandleId(long id) {
        // Unlike findPublisherById, this also searches participant ids, checking publisher,
        // subscriber, then each participant in order.
        if (SessionState.getInstance().publisher != null && SessionState.getInstance().publisher.id == id)
            return true;
        if (SessionState.getInstance().subscriber != null && SessionState.getInstance().subscriber.id == id)
            return true;
        if (SessionState.getInstance().participants != null) {
            for (Participant p : SessionState.getInstance().participants) {
                if (p.id == id)
                    return true;
            }
        }
        return false;
    }

    protected static boolean hasParticipantNamed(String name) {
        // Same order as hasHandleId, but matching usernames with case-sensitive equals.
        if (SessionState.getInstance().publisher != null && SessionState.getInstance().publisher.username.equals(name))
            return true;
        if (SessionState.getInstance().subscriber != null && SessionState.getInstance().subscriber.username.equals(name))
            return true;
        for (Participant p : SessionState.getInstance().participants) {
            if (p.username.equals(name))
                return true;
        }
        return false;
    }



    public static void releaseAllRenderers() {
        if (SessionState.getInstance().participants != null) {
            for (Participant p : SessionState.getInstance().participants) {
                // Only participants whose streamState is true are unsubscribed; the list itself is
                // left intact.
                if (p.streamState) {
                    p.unsubscribe();
                }
            }
        }
    }

    public static void restoreStreamFromUserId(String userId) {
        for (Participant p : SessionState.getInstance().participants) {
            // Every participant with this user id and streamState false is reattached, not just
            // the first; null entries and null user ids are skipped.
            if (p != null && p.getUserId() != null && p.getUserId().equals(userId) && !p.streamState) {
                p.reattachStream();
            }
        }
    }

    public static void setScaledCallback(String mountpoints) {
        // The string is stored first, then for "interview" rooms also given to the subscriber,
        // which must then be non-null, and only after that is the signaling client called;
        // roomType must be non-null.
        SessionState.getInstance().mountpointIds = mountpoints;
        if (SessionState.getInstance().roomType.equals("interview")){
            SessionState.getInstance().subscriber.setMountpointIds(mountpoints);
        }
        SessionState.getInstance().signalingClient.textroomSocketBuild_SS();
    }

    public static void stopAllKeepAlive() {
        for (String index : SessionState.getInstance().keepAliveTasks.keySet()) {
            // Every task gets stopTimer before clear empties the map; clearing after the loop
            // avoids changing the map while iterating its key set.
            SessionState.getInstance().keepAliveTasks.get(index).stopTimer();
        }
        SessionState.getInstance().keepAliveTasks.clear();
    }

    public static void stopScreenShareKeepAlive() {
        // Only the "screen_video" and "screen_text" entries are stopped and removed; a missing key
        // is skipped and other tasks stay in the map.
        KeepAliveManager taskVideo = SessionState.getInstance().keepAliveTasks.get("screen_video");
        if (taskVideo!=null) {
            taskVideo.stopKeepAliveTask();
            SessionState.getInstance().keepAliveTasks.remove("screen_video");
        }
        KeepAliveManager taskText = SessionState.getInstance().keepAliveTasks.get("screen_text");
        if (taskText!=null) {
            taskText.stopKeepAliveTask();
            SessionState.getInstance().keepAliveTasks.remove("screen_text");
        }
    }
}
