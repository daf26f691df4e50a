/*
 * Static helpers that read and change shared state held by the AppConfig singleton: the stream
 * list, the local and interview publisher feeds, the pending subscriber connections and the
 * keep-alive task map. The finders scan these by handle id, feed id, user id or a video key, and
 * return null or false when nothing matches. Other helpers query the default display, filter a
 * JSON object of mountpoints by the configured forward regions, and stop renderers or keep-alive
 * timers.
 */
package app.janus;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

public class StreamUtils {

    /**
     * Compares the observer count with the list size, so this is true when every stream is an
     * observer, including when the list is empty (0 == 0).
     */
    protected static boolean observersMatchAll() {
        return StreamUtils.countObservers() == AppConfig.getInstance().streams.size();
    }

    /**
     * Returns the default display's size as int[]{width, height} and logs both values.
     */
    protected static int[] getScreenSize() {
        WindowManager wm = (WindowManager) AppConfig.getInstance().context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int[] wh = new int[2];
        Point realSize = new Point();
        // Display.getSize reports the area available to the app, which can be smaller than the
        // physical panel that getRealSize would report.
        display.getSize(realSize);
        wh[0]= realSize.x;
        wh[1]= realSize.y;
            Logger2.d(""+wh[0]);
            Logger2.d(""+wh[1]);
            return wh;
    }

    /**
     * Filter available mountpoints JSON to only include those whose names are in the forward regions.
     */
    protected static JSONArray getForwardedMountpoints(String available) {
        JSONArray list = new JSONArray();
        Logger2.d("regions to forward:" + AppConfig.getInstance().forwardRegions);
        try {
            // The input is a JSON object whose values are themselves JSON text, for example
            // {"eu":"{...}","us":"{...}"}; with forwardRegions containing only "eu", the result is
            // a one-element array.
            JSONObject json = new JSONObject(available);
            // An empty object has length 0, so names(), which would be null then, is never
            // reached.
            for (int i = 0; i < json.length(); i++) {
                String idx = json.names().getString(i);
                if (AppConfig.getInstance().forwardRegions.contains(idx)) {
                    // Each value is parsed a second time; a parse failure leaves the loop and
                    // returns the mountpoints collected so far.
                    list.put(new JSONObject(json.getString(idx)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.d("mountpoints to forward:" + list);
        return list;
    }

    protected static int countObservers() {
        int count = 0;
        for (Stream s : AppConfig.getInstance().streams) {
            // Any role other than "observer" counts as a subscriber in getSubscriberCount.
            if (s.role.equals("observer")) count++;
        }
        return count;
    }

    protected static int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) AppConfig.getInstance().context.getSystemService(Context.WINDOW_SERVICE);
        // Returns one of the Surface.ROTATION_* constants, not degrees.
        return windowManager.getDefaultDisplay().getRotation();
    }

    protected static LocalFeed findPublisherById(long id) {
        // The local feed is checked first, so if both feeds share a handle id, the local one is
        // returned.
        if (AppConfig.getInstance().localFeed != null && AppConfig.getInstance().localFeed.handleId == id) {
            return AppConfig.getInstance().localFeed;
        } else if (AppConfig.getInstance().interviewFeed != null && AppConfig.getInstance().interviewFeed.handleId == id) {
            return AppConfig.getInstance().interviewFeed;
        }
        return null;
    }

    protected static int getSubscriberCount() {
        // For example, 5 streams with 2 observers gives 3 subscribers.
        return AppConfig.getInstance().streams.size() - countObservers();
    }

    protected static Stream findStreamById(long id) {
        if (AppConfig.getInstance().streams != null) {
            for (Stream s : AppConfig.getInstance().streams) {
                if (s.handleId == id) return s;
            }
        }
        return null;
    }

    protected static Stream findStreamByFeedId(String feedID) {
        if (AppConfig.getInstance().streams != null) {
            for (Stream s : AppConfig.getInstance().streams) {
                // Returns the first match; a null feedID never matches, because equals(null) is
                // false.
                if (s.feedId.equals(feedID)) return s;
            }
        }
        return null;
    }

    protected static Stream findStreamByVideoKey(String key) {
        if (AppConfig.getInstance().streams != null) {
            for (Stream s : AppConfig.getInstance().streams) {
                // The key is videoId, "@", then videoType as a string, so a stream with videoId 7
                // and type screen matches "7@screen".
                if (key.equals(s.videoId + "@" + s.videoType)) return s;
            }
        }
        return null;
    }

    protected static SubscriberConnection findPendingFeedById(long id) {
        // Only one pending feed connection is held, so this matches at most one object.
        if (AppConfig.getInstance().pendingFeedConnection != null && AppConfig.getInstance().pendingFeedConnection.handleId == id) {
            return AppConfig.getInstance().pendingFeedConnection;
        }
        return null;
    }

    protected static SubscriberConnection findPendingRemoteById(long id) {
        // As with the feed case, a single pending remote connection is compared by handle id.
        if (AppConfig.getInstance().pendingRemoteConnection != null && AppConfig.getInstance().pendingRemoteConnection.handleId == id) {
            return AppConfig.getInstance().pendingRemoteConnection;
        }
        return null;
    }

    protected static MediaTypes.VideoType parseVideoType(JSONObject displayJSON){
        try{
            // A missing object or a missing "video_type" key both default to camera.
            if(displayJSON == null){
                return MediaTypes.VideoType.camera;
            }
            if(displayJSON.has("video_type")) {
                String vType = displayJSON.getString("video_type");
                // Any value other than the camera name, such as "screen" or an unknown string,
                // maps to screen.
                return vType.equals(MediaTypes.VideoType.camera.name()) ? MediaTypes.VideoType.camera : MediaTypes.VideoType.screen;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return MediaTypes.VideoType.camera;
    }

    protected static boolean hasStreamWithId(long id) {
        // Checks the two publisher feeds before the subscribed streams, returning true on the
        // first hit.
        if (AppConfig.getInstance().localFeed != null && AppConfig.getInstance().localFeed.handleId == id) {
            return true;
        } else if (AppConfig.getInstance().interviewFeed != null && AppConfig.getInstance().interviewFeed.handleId == id) {
            return true;
        } else if (AppConfig.getInstance().streams != null) {
            for (Stream stream: AppConfig.getInstance().streams) {
                if (stream.handleId == id) {
                    return true;
                }
            }
        } return false;
    }

    protected static boolean hasStreamWithFeedId(String feedId) {
        if (AppConfig.getInstance().localFeed != null && AppConfig.getInstance().localFeed.feedId.equals(feedId)) {
            return true;
        } else if (AppConfig.getInstance().interviewFeed != null && AppConfig.getInstance().interviewFeed.feedId.equals(feedId)) {
            return true;
        } else {
            // Unlike the finders above, this loop assumes streams is non-null.
            for (Stream stream: AppConfig.getInstance().streams) {
                if (stream.feedId.equals(feedId)) {
                    return true;
                }
            }
        } return false;
    }

    public static void releaseAllRenderers() {
        if (AppConfig.getInstance().streams != null) {
            for (Stream stream : AppConfig.getInstance().streams) {
                // Only streams whose streamState is true are unsubscribed; the streams stay in the
                // list, so restoreStreamFromUserId can reattach them later.
                if (stream.streamState) {
                    stream.unsubscribe();
                }
            }
        }
    }

    public static void restoreStreamFromUserId(String id) {
        for (Stream stream : AppConfig.getInstance().streams) {
            if (stream != null) {
                if (stream.getUserId() != null) {
                    if (stream.getUserId().equals(id)) {
                        // Only streams with streamState false are reattached, so calling this
                        // twice does not reattach a stream twice.
                        if (!stream.streamState) {
                            stream.reattachStream();
                        }
                    }
                }
            }
        }
    }

    public static void setScaledCallback(String forwardedMountpoints) {
        // The raw string is stored first, then in interview mode also handed to the interview
        // feed, before the text-room socket is built.
        AppConfig.getInstance().forwardedMountpoints = forwardedMountpoints;
        if (AppConfig.getInstance().mode.equals("interview")) {
            AppConfig.getInstance().interviewFeed.setMountpointIds(forwardedMountpoints);
        }
        AppConfig.getInstance().signaling.textroomSocketBuild_SS();
    }

    public static void stopAllKeepAlive() {
        // Each timer is stopped while iterating, and the map is cleared only after the loop, so it
        // is not modified during iteration.
        for (String key : AppConfig.getInstance().keepAliveTasks.keySet())
            AppConfig.getInstance().keepAliveTasks.get(key).stopTimer();

        AppConfig.getInstance().keepAliveTasks.clear();
    }

    public static void stopScreenShareKeepAlive() {
        // Only the two screen-share entries are stopped and removed; keys that are absent are
        // skipped, and the other keep-alive tasks keep running.
        KeepAliveManager sv = AppConfig.getInstance().keepAliveTasks.get("screen_video");
        if (sv != null) {
            sv.stopKeepAliveTask();
            AppConfig.getInstance().keepAliveTasks.remove("screen_video");
        }
        KeepAliveManager st = AppConfig.getInstance().keepAliveTasks.get("screen_text");
        if (st != null) {
            st.stopKeepAliveTask();
            AppConfig.getInstance().keepAliveTasks.remove("screen_text");
        }
    }
}
