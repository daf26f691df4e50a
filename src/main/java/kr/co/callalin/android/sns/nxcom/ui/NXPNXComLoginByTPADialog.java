/*
 * Runs a third-party login inside a WebView dialog and returns the resulting token to the caller.
 * newInstance stores the login type, the nxp scheme, the package name and a fresh random state.
 * createView builds the WebView, forms the login URL from those arguments and loads it after
 * clearing cache and cookies. NXTPAWebViewClient watches for the completion prefix, takes the
 * token from that URL and reports it with the stored state through WebTPACallback before
 * dismissing. Close-button taps and back presses notify WebTPACloseCallback.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.base.NUIClickListener;

import app.res.IdResources;
import app.res.LayoutRes;

import java.security.SecureRandom;

import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPNXComLoginByTPADialog extends NPDialogBase {

    public interface WebTPACloseCallback {
        void onClose();
    }

    public interface WebTPACallback{
        void onSuccess(@NonNull String tokenValue,
                       @NonNull String state);
        void onFailure(@NonNull String errorMessage);
    }

    public static final String KEY_TPA_TYPE = "tpaType";
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_TPA_STATE = "state";

    /**
     * For each completion URL seen, this gets exactly one of onSuccess or onFailure, and both
     * outcomes then dismiss the dialog.
     */
    private WebTPACallback resultListener;
    /**
     * This listener is called on every back press and close-button tap and is never cleared, so
     * repeated presses call it repeatedly.
     */
    private WebTPACloseCallback closeListener;

    public void setCloseListener(WebTPACloseCallback listener) {
        this.closeListener = listener;
    }

    public void setResultListener(WebTPACallback resultListener) {
        this.resultListener = resultListener;
    }

    private static String generatorTPAStateString() {
        // The alphabet has 65 symbols: 26 lower-case letters, 26 upper-case letters, 10 digits,
        // and the characters _ . -.
        char[] sequence = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-"
                .toCharArray();

        StringBuilder randomString = new StringBuilder();
        SecureRandom random = new SecureRandom();

        // 64 independent uniform picks from SecureRandom give 64 × log2(65), about 385 bits of
        // randomness.
        for (int i = 0; i < 64; i++) {
            randomString.append(sequence[random.nextInt(sequence.length)]);
        }

        return randomString.toString();
    }

    public static NXPNXComLoginByTPADialog newInstance(Activity activity, String tpaType) {

        NXPNXComLoginByTPADialog dialog = new NXPNXComLoginByTPADialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TPA_TYPE, tpaType);
        args.putString(KEY_SCHEME, "nxp");
        args.putString(KEY_PACKAGE, activity.getPackageName());
        // A new state is drawn for each instance and kept in the arguments. The URL built in
        // createView and the state returned in onSuccess therefore use the same value.
        args.putString(KEY_TPA_STATE, generatorTPAStateString());

        dialog.setArguments(args);

        return dialog;
    }

    private void initWebView() {

        NXToyCommonPreferenceController.getInstance().getLocale();

        NXTPAWebViewClient client = new NXTPAWebViewClient();

        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        String agent = settings.getUserAgentString();
        settings.setUserAgentString(agent + " GSSDK-Android/1.6.10.2");
        // The user agent finally sent is this fixed desktop browser string, so the value set on
        // the previous line does not survive.
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");

        //Cache clear
        webView.clearCache(true);
        // The cache and all cookies are removed before each load. removeAllCookies runs
        // asynchronously, and its null callback means completion is not awaited before loading.
        CookieManager.getInstance().removeAllCookies(null);

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        Dialog dialog = getDialog();
        dialog.setContentView(LayoutRes.nui_common_web_legacy);

        FrameLayout container1 = dialog.findViewById(IdResources.webViewContainer);
        webView = new WebView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container1.addView(webView, params);

        backButton = dialog.findViewById(IdResources.backBtn);
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(IdResources.closeBtn);

        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // The close button goes through onBackPressed, so closeListener is told before the
                // base class handles back.
                NXPNXComLoginByTPADialog.this.onBackPressed();
            }
        });

        Bundle arguments =  getArguments();
        String TPAType = arguments.getString(KEY_TPA_TYPE);
        // The arguments are concatenated without encoding. For example, type abc gives
        // login/app/abc?scheme=nxp&state= followed by the 64-character state.
        String URL = "https://login.gameportal.example/login/app/" + TPAType + "?scheme=" + arguments.get(KEY_SCHEME) + "&state=" + arguments.get(KEY_TPA_STATE);

        // Loading starts inside createView, so the WebView is configured and navigating as soon as
        // the view is created.
        initTPALogin(URL);

        return getView();
    }

    public class NXTPAWebViewClient extends WebViewClient{
        /**
         * The login page redirects to this exact prefix on completion, and the match is
         * case-sensitive.
         */
        private static final String TPA_LOGIN_COMPLETION_SCHEME = "nxp://NexonComTPAAuth";

        @Override
        public void onPageFinished(WebView view, String url) {

            dismissProgressDialog();
            ToyLog.d("onPageFinished:" + url);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressDialog();
            ToyLog.d("onPageStarted:" + url);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the loading indicator so that a failed page does not leave it showing.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            ToyLog.d("onReceivedError. " + errorCode + " " + description + " " + failingUrl);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Handles the TPA login completion callback and passes the token and state to the result listener.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(TPA_LOGIN_COMPLETION_SCHEME)) {
                ToyLog.d("shouldOverrideUrlLoading" + url);

                String tokenValue;
                try{
                    // Everything after the first token= becomes the token, later parameters
                    // included: token=abc&x=1 yields abc&x=1. If token= is absent, indexOf returns
                    // -1 and substring(-1) throws StringIndexOutOfBoundsException, which is a
                    // subclass of the caught IndexOutOfBoundsException.
                    String token = url.substring(url.indexOf("token="));
                    tokenValue = token.substring(token.indexOf("=") + 1);
                    ToyLog.d("tokenValue received");
                } catch (IndexOutOfBoundsException e){
                    if (resultListener != null) {
                        resultListener.onFailure("internal parsing error occurred.");
                    }

                    dismiss();
                    return true;
                }
                // The state is read from the arguments set in newInstance, not from the callback
                // URL.
                String state = getArguments().getString(KEY_TPA_STATE);
                ToyLog.d("state : " + state);

                if (resultListener != null) {
                    resultListener.onSuccess(tokenValue, state);
                }

                // Both success and failure call dismiss directly rather than going through
                // onBackPressed, so this class does not call closeListener on these paths.
                dismiss();
                return true;

            } else {
                // Other URLs keep the default WebViewClient handling, so the WebView loads them
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    // END inner-classes -------------------------------------------------------------------------------------------------------------------------------------------

    // LIFECYCLE ---------------------------------------------------------------------------------------------------------------------------------------------------


    @Override
    public void onBackPressed() {
        if (closeListener != null){
            // closeListener runs first, before the base class handles back.
            closeListener.onClose();
        }
        super.onBackPressed();
    }

    // PUBLIC methods ----------------------------------------------------------------------------------------------------------------------------------------------

    public void initTPALogin(String URL) {
        // initWebView must run before loadUrl so that the client, JavaScript and the cleared cache
        // apply to this first load.
        initWebView();
        webView.loadUrl(URL);
    }

}
