package com.callalin.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NPTEncryptedSharedPreferences;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the signed-in user's session (and the user waiting for OTP), stores both in the app's
 * encrypted preferences, tells the observers of each change and follows the token events of the
 * request layers.
 */
public class NXToySessionManager implements NXPToyTokenUpdateEvent {
    private static final String PREFERENCE_NAME = "NXToySessionPref";
    private static final String KEY_SESSION = "session";
    private static final String KEY_OTP_USER_SESSION = "otpUserSession";

    private static NXToySessionManager instance;

    private final List<NXPToySessionObserver> observers = new CopyOnWriteArrayList<>();
    private SharedPreferences preferences;
    private NXToySession session = new NXToySession();
    private NXToySession otpUserSession = new NXToySession();
    private NXPAuthRequestCredential updatedCredential;

    public static synchronized NXToySessionManager getInstance() {
        if (instance == null) {
            instance = new NXToySessionManager();
            NXPToyTokenEventPublisherImpl.INSTANCE.addToyTokenUpdateEventListener(instance);
            if (NXPApplicationManager.isCreated()) {
                instance.initialize(NXPApplicationManager.getInstance());
            }
        }
        return instance;
    }

    /**
     * Reads the stored sessions; later changes are stored there. Only the first call counts.
     */
    public synchronized void initialize(@NonNull Context context) {
        if (preferences != null) return;
        preferences = new NPTEncryptedSharedPreferences(context.getApplicationContext(), PREFERENCE_NAME);
        session = read(KEY_SESSION);
        otpUserSession = read(KEY_OTP_USER_SESSION);
    }

    private NXToySession read(String key) {
        String json = preferences.getString(key, null);
        NXToySession stored = json == null ? null : NXPJsonUtil.INSTANCE.fromObject(json, NXToySession.class);
        return stored == null ? new NXToySession() : stored;
    }

    private void store(String key, NXToySession value) {
        if (preferences == null) return;
        preferences.edit().putString(key, NXPJsonUtil.INSTANCE.toJsonString(value)).commit();
    }

    /**
     * The current session; without a signed-in user, an empty one (LoginTypeNotLogined).
     */
    @NonNull
    public NXToySession getSession() {
        return session;
    }

    /**
     * The current session if a user is signed in with a valid login type, else null.
     */
    @Nullable
    public NXToySession getValidSession() {
        boolean valid = !session.getUserId().isEmpty() && NXToyLoginType.isValidLoginType(session.getType());
        return valid ? session : null;
    }

    @NonNull
    public NXToySession getOtpUserSession() {
        return otpUserSession;
    }

    /**
     * Sets the signed-in user (null signs out). Observers get onChange when the user differs from
     * the one before (or on sign-out), then onUpdate for any stored session.
     */
    public void onUpdateUser(@Nullable NXToySession newSession) {
        NXToySession previous = session;
        session = newSession == null ? new NXToySession() : newSession;
        store(KEY_SESSION, session);

        if (newSession == null) {
            for (NXPToySessionObserver observer : observers) observer.onChange(null);
            return;
        }
        if (!previous.getUserId().equals(newSession.getUserId())) {
            for (NXPToySessionObserver observer : observers) observer.onChange(newSession);
        }
        for (NXPToySessionObserver observer : observers) observer.onUpdate(newSession);
    }

    /**
     * Sets the user whose sign-in waits for OTP (null clears it).
     */
    public void onUpdateOtpUser(@Nullable NXToySession newSession) {
        otpUserSession = newSession == null ? new NXToySession() : newSession;
        store(KEY_OTP_USER_SESSION, otpUserSession);
    }

    /**
     * The credential requests are sent with: the one set by onUpdateCredential until
     * onDiscardCredential, otherwise the current session's user and token.
     */
    @NonNull
    public NXPAuthRequestCredential getAuthRequestCredential() {
        NXPAuthRequestCredential credential = updatedCredential;
        return credential != null ? credential : new NXPAuthRequestCredential(session.getUserId(), session.getNptoken());
    }

    public void onUpdateCredential(@NonNull NXPAuthRequestCredential credential) {
        updatedCredential = credential;
    }

    public void onDiscardCredential() {
        updatedCredential = null;
    }

    public void addToySessionObserver(@NonNull NXPToySessionObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeToySessionObserver(@NonNull NXPToySessionObserver observer) {
        observers.remove(observer);
    }

    private boolean isSignedInUser(@Nullable String guid) {
        return !session.getUserId().isEmpty() && (guid == null || guid.equals(session.getUserId()));
    }

    /**
     * A renewed token of the signed-in user replaces the session's token.
     */
    @Override
    public void onUpdateToken(@Nullable String guid, @NonNull String npToken) {
        if (isSignedInUser(guid)) {
            onUpdateUser(session.copyWith(npToken));
        }
    }

    /**
     * The signed-in user's token found invalid signs the user out.
     */
    @Override
    public void onDeleteToken(@Nullable String guid, @NonNull String npToken) {
        if (isSignedInUser(guid) && npToken.equals(session.getNptoken())) {
            onUpdateUser(null);
        }
    }
}
