package kr.co.callalin.npaccount.auth;

import android.content.Context;

import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.kakao.NXPKakao;

/**
 * The provider registry: one sign-in plugin per login type, created on first use from the plugin
 * class registered for that type (by name, so a provider whose SDK is left out of the app is
 * simply not offered) and kept for the process.
 */
public class NXPProviderManager {
    private static final Map<Integer, String> PROVIDER_CLASSES = new HashMap<>();

    static {
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeGuest.getValue(), "kr.co.callalin.android.sns.guest.NXPGuest");
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeEmail.getValue(), "kr.co.callalin.android.sns.email.NPEmail");
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeNXCom.getValue(), "kr.co.callalin.android.sns.nxcom.NPNexonCom");
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeNXArena.getValue(), "kr.co.callalin.android.sns.nxarena.NUIArena");
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeBeanfun.getValue(), "kr.co.callalin.android.sns.beanfun.NUIBeanfun");
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeApple.getValue(), "kr.co.callalin.android.sns.apple.NXPApple");
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeNaver.getValue(), "com.callalin.platform.ui.auth.provider.naver.NUINaver");
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeLine.getValue(), "com.callalin.platform.ui.auth.provider.line.NUILineLogin");
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeNexonPlay.getValue(), "com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay");
        PROVIDER_CLASSES.put(NXToyLoginType.LoginTypeKakao.getValue(), "kr.co.callalin.android.sns.kakao.NXPKakao");
    }

    private static NXPProviderManager instance;

    private final Map<Integer, NPAuthPlugin> providers = new HashMap<>();

    public static synchronized NXPProviderManager getInstance() {
        if (instance == null) instance = new NXPProviderManager();
        return instance;
    }

    /**
     * The plugin of the login type, or null when no plugin is registered or can be created for it.
     */
    @Nullable
    public synchronized NPAuthPlugin getProvider(int loginType) {
        NPAuthPlugin provider = providers.get(loginType);
        if (provider != null) return provider;

        String className = PROVIDER_CLASSES.get(loginType);
        if (className == null) return null;
        try {
            Context context = NXPApplicationManager.getInstance();
            provider = (NPAuthPlugin) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            ToyLog.e("NXPProviderManager: no provider for login type " + loginType + ": " + e);
            return null;
        }
        providers.put(loginType, provider);
        return provider;
    }

    /**
     * The messenger provider (its plugin stands in for the messenger's SDK), or null when none can be created.
     */
    @Nullable
    public NXPKakao getKakaoProvider() {
        NPAuthPlugin provider = getProvider(NXToyLoginType.LoginTypeKakao.getValue());
        return provider instanceof NXPKakao ? (NXPKakao) provider : null;
    }
}
