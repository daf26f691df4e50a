package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (firebase-analytics is served by no registry): only the members
 * the event-key provider calls. Nothing leaves the device; the app's instance keeps the user id it
 * is given and each event it logs, with that user id, in order.
 */
public final class FirebaseAnalytics {
    /** One logged event: its name, its parameters and the user id set when it was logged. */
    public static final class Event {
        public final String name;
        public final Bundle params;
        public final String userId;

        Event(String name, Bundle params, String userId) {
            this.name = name;
            this.params = params;
            this.userId = userId;
        }
    }

    private static FirebaseAnalytics instance;
    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Event(name, params == null ? new Bundle() : new Bundle(params), userId));
    }

    /** The events logged so far, oldest first. */
    public List<Event> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
