/*
 * Connects the app to the Ngsm native security library through one lazily built instance.
 * Construction probes whether the native library loads, and a static block registers for
 * application creation. On creation the enabled flag is read from the options and kept current
 * through an option-change listener, and process pause and resume are forwarded to the library.
 * Each public operation first checks that the library loaded and the option is on. If not, it
 * answers its callback or listener at once with a not-enabled result and never calls into the
 * library.
 */
package kr.co.callalin.npaccount.security;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.ngsm.Ngsm;
import com.callalin.ngsm.NgsmResult;

import com.callalin.platform.ui.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class NXPNgsm implements NPNexonGameSecurity {
    /**
     * Holder is initialized by the JVM only on the first getInstance call, so the instance is
     * built once, under the class-initialization guarantees.
     */
    private static final class Holder {
        private static final NXPNgsm INSTANCE = new NXPNgsm();
    }
    public static NXPNgsm getInstance() {
        return Holder.INSTANCE;
    }

    /* error code */
    private final String ERROR_NGSM_TOKEN_INVALID_USER = "E5000";
    /**
     * GetNgsmToken returns these strings in place of a token. getNgsmToken compares them with
     * equals, so any other value, null included, is passed on as the token.
     */
    private final String ERROR_NGSM_TOKEN_NOT_EXIST = "E5001";
    private final String ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED = "E5002";

    private Context applicationContext;
    /**
     * hasLibrary is set only in the constructor. enabled stays false until onApplicationCreated
     * reads the options, so until then every operation reports not enabled.
     */
    private boolean enabled, hasLibrary;

    /**
     * Each callback checks enabled on every call, so turning the option off stops the forwarding
     * without removing the observer.
     */
    private final NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onPause() {
            if (enabled) {
                ToyLog.dd("ngsmPause");
                Ngsm.getInst().ngsmPause();
            }
        }

        @Override
        public void onResume() {
            if (enabled) {
                ToyLog.dd("ngsmResume");
                Ngsm.getInst().ngsmResume();
            }
        }
    };

    private NXPNgsm() {
        // Reading the native version serves as the load probe. Only UnsatisfiedLinkError is
        // caught, and any other error from the library propagates out of construction.
        try { // if specific resource does not exist, throw UnsatisfiedLinkError
            ToyLog.dd("ngsm native version:" + Ngsm.getInst().getNativeVersion());
            hasLibrary = true;
        } catch (UnsatisfiedLinkError e) {
            ToyLog.d("libngsm.so file not found");
            hasLibrary = false;
        }
    }

    // register for application creation callback
    static {
        // The static block runs at class initialization. Calling getInstance here builds the
        // instance and probes the library then, and the method reference is bound to that
        // instance.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPNgsm.getInstance()::onApplicationCreated);
    }

    private void onApplicationCreated(Application application) {
        // Returning here registers neither the option listener nor the lifecycle observer. enabled
        // then stays false and applicationContext stays null for the life of the process.
        if (!hasLibrary) {
            // do not anything, if Ngsm library not exists
            // warning log already displayed in constructor
            return;
        }
        NPOptionManager manager = NPOptionManager.getInstance();
        enabled = manager.getOptions().isNgsmEnabled();
        applicationContext = application.getApplicationContext();
        manager.addOptionChangeListener(this::onUpdateOption);

        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);
    }

    //
    // Callbacks
    //

    private void onUpdateOption(@NonNull NPOptions newOptions) {
        ToyLog.dd("onUpdateOption"  + " :" + newOptions);
        enabled = newOptions.isNgsmEnabled();
    }

    //
    // API
    //

    public void getNgsmToken(@NonNull NXPGetNgsmTokenListener listener) {
        // applicationContext is the one captured in onApplicationCreated.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        NXPGetNgsmTokenResult result = new NXPGetNgsmTokenResult();
        if (!hasLibrary || !enabled) {
            ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);
            result.errorCode = NXToyErrorCode.NGSM_NOT_ENABLED.getCode();
            result.errorDetail = localeManager.getString(R.string.ngsm_not_enabled);
            listener.onResult(result);
            return;
        }

        // Any exception in this block ends in NGSM_FEATURE_NOT_SUPPORTED. That covers the session
        // lookup, a missing GetNgsmToken method (NoSuchMethodException) and an exception thrown
        // inside it (wrapped in InvocationTargetException).
        try {
            String token;
            NXToySession session = NXToySessionManager.getInstance().getSession();
            int loginType = session.getType();

            // A caller that is not logged in gets an auth error before the library is called.
            if (loginType == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                result.errorDetail = localeManager.getString(R.string.npres_get_userinfo_fail);
                listener.onResult(result);
                return;
            }

            String npaCode = session.getNpaCode();
            String userID = session.getUserId();
            userID = NXStringUtil.getOrEmpty(userID);

            // The method is looked up by name at run time. A library build without
            // GetNgsmToken(String, String) therefore lands in the catch below instead of failing
            // to link.
            token = (String)Ngsm.class
                    .getMethod("GetNgsmToken", String.class, String.class)
                    .invoke(Ngsm.getInst(), npaCode, userID);

            // For example, a returned "E5001" maps to NGSM_TOKEN_NOT_EXIST with its localized
            // message. A string that matches none of the three is stored as the token with no
            // error code.
            if (ERROR_NGSM_TOKEN_INVALID_USER.equals(token)) {
                result.errorCode = NXToyErrorCode.NGSM_INVALID_USER.getCode();
                result.errorDetail = localeManager.getString(R.string.ngsm_invalid_user);
            } else if (ERROR_NGSM_TOKEN_NOT_EXIST.equals(token)) {
                result.errorCode = NXToyErrorCode.NGSM_TOKEN_NOT_EXIST.getCode();
                result.errorDetail = localeManager.getString(R.string.ngsm_token_not_exist);
            } else if (ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED.equals(token)) {
                result.errorCode = NXToyErrorCode.NGSM_TOKEN_VERIFY_NOT_COMPLETED.getCode();
                result.errorDetail = localeManager.getString(R.string.ngsm_token_verify_not_completed);
            } else {
                result.result.ngsmToken = token;
            }
        } catch (Exception e) {
            ToyLog.dd("getNgsmToken exception : " + e.toString());
            result.errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode();
            result.errorDetail = localeManager.getString(R.string.ngsm_feature_not_supported);
        }
        // Each path that reaches here, the catch included, calls the listener once. The two early
        // returns have already called it.
        listener.onResult(result);

    }

    //
    // Methods
    //

    public void initialize(@NonNull Activity activity, int interval, @NonNull Runnable callback) {
        // The disabled path still posts the callback to the activity's UI thread, so the caller's
        // flow continues without the library.
        if (!hasLibrary || !enabled) {
            // if ngsm disabled, execute callback immediately
            ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);
            activity.runOnUiThread(callback);
            return;
        }
        String inuseMsg = "initialize ngsm. native version:" + Ngsm.getInst().getNativeVersion();
        ToyLog.it(NXPIntegrationTestCode.UseNGSM, inuseMsg);
        // Once ngsmInit reports back, the callback runs on the UI thread whatever the result code.
        // The response is only logged.
        Ngsm.getInst().ngsmInit(activity, interval, resultCode -> {
            ToyLog.d("ngsmInit completed. response:" + resultCode.getResponse() + ", message:" + resultCode.getMessage());
            activity.runOnUiThread(callback);
        });
    }

    public void run(@NonNull String url, @NonNull String title, @NonNull Runnable callback) {
        if (!hasLibrary || !enabled) {
            // if ngsm disabled, execute callback immediately
            ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);
            NXActivityUtil.runOnUiThread(callback);
            return;
        }
        ToyLog.d("ngsmRun");
        // Unlike initialize, this has no activity, so the callback is posted through
        // NXActivityUtil.
        Ngsm.getInst().ngsmRun(url, title, resultCode -> {
            ToyLog.d("ngsmRun completed. response:" + resultCode.getResponse() + ", message:" + resultCode.getMessage());
            NXActivityUtil.runOnUiThread(callback);
        });
    }

    //
    // NPNexonGameSecurity: the same library as NPNgsFactory hands it out; each listener gets the
    // library's answer (success when its response is RESULT_SUCCESS).
    //

    @Override
    public void initialize(@NonNull Activity activity, int serviceId, @NonNull Function3<? super Boolean, ? super Integer, ? super String, Unit> listener) {
        // The listener receives the outcome from report once ngsmInit answers. isReady has already
        // answered it if the library is unusable.
        if (isReady(listener)) Ngsm.getInst().ngsmInit(activity, serviceId, result -> report(result, listener));
    }

    @Override
    public void run(@NonNull String npaCode, @NonNull String guid, @NonNull Function3<? super Boolean, ? super Integer, ? super String, Unit> listener) {
        if (isReady(listener)) Ngsm.getInst().ngsmRun(guid, npaCode, result -> report(result, listener));
    }

    /**
     * Ngsm hands a detection to the game's activity (Ngsm.OnAbuseListener) or shows its own alert.
     */
    @Override
    public void setNgsDetect(@NonNull NPNgsListener listener) {
        //nop
    }

    @Override
    public void onPause() {
        // The call goes through the observer so that the same enabled check applies.
        processLifecycleObserver.onPause();
    }

    @Override
    public void onResume() {
        processLifecycleObserver.onResume();
    }

    @Override
    public void getNgsToken(@NonNull Context applicationContext, @NonNull NXPGetNgsmTokenListener listener) {
        // The context argument is not used; getNgsmToken relies on the context captured at
        // application creation.
        getNgsmToken(listener);
    }

    /**
     * Returns true when the library can be used. Otherwise it calls the listener synchronously
     * with false, NGSM_NOT_ENABLED and the localized message, and returns false so the caller
     * skips the library call.
     */
    private boolean isReady(Function3<? super Boolean, ? super Integer, ? super String, Unit> listener) {
        if (hasLibrary && enabled) return true;
        ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);
        listener.invoke(false, NXToyErrorCode.NGSM_NOT_ENABLED.getCode(), NXToyLocaleManager.getInstance().getString(R.string.ngsm_not_enabled));
        return false;
    }

    private static void report(NgsmResult result, Function3<? super Boolean, ? super Integer, ? super String, Unit> listener) {
        // Success is true only when the response equals Ngsm.RESULT_SUCCESS. The response code and
        // message are forwarded unchanged, so a failure passes on the library's own code.
        listener.invoke(result.getResponse() == Ngsm.RESULT_SUCCESS, result.getResponse(), result.getMessage());
    }
}
