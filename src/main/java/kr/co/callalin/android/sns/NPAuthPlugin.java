package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * A sign-in provider (guest, Arena, Naver, ...) as the provider registry creates it, one per login
 * type. Each plugin keeps its own preferences, named after its service name.
 */
public abstract class NPAuthPlugin {
    protected final Context applicationContext;

    public NPAuthPlugin(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public abstract String getServiceName();

    public abstract int getProviderCode();

    public abstract boolean isConnected();

    public abstract void login(Activity activity, NPAuthListener listener);

    public abstract void logout(Context context, NPAuthListener listener);

    public abstract void isConnect(Context context, NPAuthListener listener);

    public abstract void getUserInfo(Context context, NPAuthListener listener);

    public abstract void getAccessToken(Context context, NPAuthListener listener);

    public abstract void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener);

    protected SharedPreferences getPref() {
        return applicationContext.getSharedPreferences("NPAuthPlugin_" + getServiceName(), Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }
}
