/*
 * Shows a web page, here the terms page, in a WebView built in code. newInstance stores the URL.
 * createView sets up the views and loads the URL with a locale header. The inner client reloads
 * each navigation with that header and drives the progress dialog, the buttons and error display,
 * while back steps through WebView history before the dialog closes.
 */
package kr.co.callalin.android.sns.email.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUIThemeUtils;

import app.res.IdResources;
import app.res.LayoutRes;
import res.MigrationStrings;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailWebDialog extends NPDialogBase {
    public static final String KEY_URL = "url";
    public static final String TAG = "NPEmailWebDialog";
    private NPLocalizedStringWrapper stringWrapper;
    private FrameLayout webViewContainer;
    /**
     * Set when a load fails and cleared when the next page starts; onPageFinished reads it to
     * decide whether to show the WebView again.
     */
    private boolean webViewErrorFlag;

    /**
     * Turns the locale preference into a hyphenated tag, so "ko_KR" becomes "ko-KR", and is sent
     * with every load.
     */
    private Map<String, String> getToyExtraHeader() {
        Map<String, String> result = new HashMap<>();
        result.put("x-toy-locale", NXToyCommonPreferenceController.getInstance().getLocale().replace("_", "-"));
        return result;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Dialog dialog) {
        dialog.setContentView(LayoutRes.nui_common_web_legacy);
        this.webView = new WebView(getActivity());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebViewClient(new NXPWebViewClient());
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " GSSDK-Android/1.6.10.2");
        this.webViewContainer = (FrameLayout) dialog.findViewById(IdResources.webViewContainer);
        this.webViewContainer.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
        this.backButton = dialog.findViewById(IdResources.backBtn);
        this.backButton.setOnClickListener(new NUIClickListener() {
            public void onSwallowClick(View v) {
                NPEmailWebDialog.this.onBackPressed();
            }
        });
        this.closeButton = dialog.findViewById(IdResources.closeBtn);
        this.closeButton.setOnClickListener(new NUIClickListener() {
            public void onSwallowClick(View v) {
                NPEmailWebDialog.this.dismiss();
            }
        });
    }

    public static NPEmailWebDialog newInstance(Activity activity, String url) {
        NPEmailWebDialog instance = new NPEmailWebDialog();
        Bundle argument = new Bundle();
        argument.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        argument.putString(KEY_URL, url);
        instance.setArguments(argument);
        return instance;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        initView(getDialog());
        this.stringWrapper = new NPLocalizedStringWrapper(getActivity());
        String url = getArguments().getString(KEY_URL);
        this.progressDialog.show();
        // The URL is adapted to the current color system before loading.
        this.webView.loadUrl(NUIThemeUtils.toCurrentColorSystemUrl(url, getActivity()), getToyExtraHeader());
        return getView();
    }

    /**
     * Codes -6, -2 and -1 map to a check-network message. Any other code returns an empty string,
     * which makes onReceivedError show the WebView's description in an alert instead.
     */
    protected String getWebViewClientErrorText(int errorCode) {
        if (errorCode == -6 || errorCode == -2 || errorCode == -1) {
            return this.stringWrapper.getString(MigrationStrings.npres_check_network);
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            return;
        }
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class NXPWebViewClient extends WebViewClient {
        /**
         * The dialog's WebView reloads each navigation itself with the locale header, and
         * returning true stops the WebView from also loading it without the header.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            NPEmailWebDialog.this.webView.loadUrl(url, NPEmailWebDialog.this.getToyExtraHeader());
            return true;
        }

        /**
         * The buttons are hidden while loading, and the error flag is reset so an earlier failure
         * does not keep the new page hidden.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            NPEmailWebDialog.this.closeButton.setVisibility(4);
            if (NPEmailWebDialog.this.backButton != null) {
                NPEmailWebDialog.this.backButton.setVisibility(4);
            }
            NPEmailWebDialog.this.webViewErrorFlag = false;
            NPEmailWebDialog.this.showProgressDialog();
        }

        public void onPageFinished(WebView view, String url) {
            NPEmailWebDialog.this.dismissProgressDialog();
            // Close reappears, and checkCanGoBack updates the back button from the history of this
            // view.
            NPEmailWebDialog.this.closeButton.setVisibility(0);
            NPEmailWebDialog.this.checkCanGoBack(view);
            // The error flag is cleared when the next page starts, so only a failed page keeps
            // the WebView hidden.
            if (!NPEmailWebDialog.this.webViewErrorFlag) {
                view.setVisibility(0);
            }
        }

        /**
         * A failed load marks the flag and hides the WebView. Network-type errors only show a
         * toast and leave the dialog open, while any other error shows an alert with the
         * description whose confirm button dismisses the dialog.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);
            NPEmailWebDialog.this.webViewErrorFlag = true;
            view.setVisibility(8);
            String errorMessage = NPEmailWebDialog.this.getWebViewClientErrorText(errorCode);
            if (NXStringUtil.isNotNull(errorMessage)) {
                NXToastUtil.show(NPEmailWebDialog.this.applicationContext, errorMessage, 0);
                return;
            }
            NUIAlertDialog alertDialog = new NUIAlertDialog(NPEmailWebDialog.this.getActivity());
            alertDialog.setMessage(description);
            alertDialog.setPositiveButton(NPEmailWebDialog.this.stringWrapper.getString(MigrationStrings.confirm), new NUIClickListener() {
                public void onSwallowClick(View v) {
                    NPEmailWebDialog.this.dismiss();
                }
            });
            alertDialog.create();
            alertDialog.show();
        }
    }
}
