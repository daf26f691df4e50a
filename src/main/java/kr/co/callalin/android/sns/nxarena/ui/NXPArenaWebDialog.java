/*
 * Shows the page whose URL is in the arguments inside a WebView added in code. The first load
 * sends an extra locale header. NXPWebViewClient ties page events to the UI: the progress dialog
 * shows while a page loads, and the back and close buttons are hidden until it finishes. A failed
 * page stays hidden and is reported by toast or alert. Back steps through the WebView history
 * before closing the dialog.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.res.IdResources;
import app.res.LayoutRes;
import res.MigrationStrings;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaWebDialog extends NPDialogBase {
    public final static String KEY_URL = "url";

    public final static String TAG = "NXPArenaWebDialog";

    private FrameLayout webViewContainer;

    private NPLocalizedStringWrapper stringWrapper;

    /**
     * This flag is set by onReceivedError and reset at each page start. It decides whether
     * onPageFinished makes the WebView visible again.
     */
    private boolean webViewErrorFlag = false;

    /**
     * The locale's underscores become hyphens, so "en_US" is sent as "en-US" in the x-toy-locale
     * header. The map is passed only with the initial loadUrl call.
     */
    private Map<String, String> getToyExtraHeader() {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("x-toy-locale", NXToyCommonPreferenceController.getInstance().getLocale().replace("_", "-"));
        return extraHeaders;
    }

    /**
     * Creates the WebView with JavaScript, DOM storage and database enabled and wide-viewport
     * overview layout, and adds it to the container at full size. It then wires the back and close
     * buttons.
     */
    private void initView(Dialog dialog) {
        dialog.setContentView(LayoutRes.nui_common_web_legacy);

        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new NXPWebViewClient());

        webViewContainer = (FrameLayout) dialog.findViewById(IdResources.webViewContainer);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(IdResources.backBtn);
        backButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        closeButton = dialog.findViewById(IdResources.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                // Close dismisses at once, while back first walks the WebView history.
                dismiss();
            }
        });
    }

    public static NXPArenaWebDialog newInstance(Activity activity, String url) {
        NXPArenaWebDialog dialog = new NXPArenaWebDialog();

        Bundle args = new Bundle();
        int style = NPDialogBase.getToyDefaultTheme(activity);
        args.putInt("android:theme", style);
        args.putString(KEY_URL, url);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // initView must run before loadUrl because it creates webView and attaches the client.
        // stringWrapper must exist before any error callback calls getWebViewClientErrorText.
        initView(getDialog());

        stringWrapper = new NPLocalizedStringWrapper(getActivity());

        // The URL comes only from the arguments set in newInstance.
        String url = getArguments().getString(KEY_URL);
        progressDialog.show();
        webView.loadUrl(url, getToyExtraHeader());

        return getView();
    }

    public class NXPWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Anything starting with "http" (so https as well) or about:blank loads in this
            // WebView. Every other scheme returns true, which stops the load, and nothing else
            // opens it.
            if (url.startsWith("http") || url.startsWith("about:blank")) {
                return false;
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgressDialog();
            closeButton.setVisibility(View.VISIBLE);
            // Close reappears on every finish, and back visibility is handed to checkCanGoBack.
            checkCanGoBack(view);
            // The error flag is cleared when the next page starts, so only a failed page keeps
            // the WebView hidden.
            if (!webViewErrorFlag) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Both buttons stay hidden while a page loads. backButton is null-checked here, though
            // close is not.
            closeButton.setVisibility(View.INVISIBLE);
            if (backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            }

            webViewErrorFlag = false;
            showProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);

            webViewErrorFlag = true;
            // The view is hidden and stays hidden through onPageFinished because the flag is now
            // set.
            view.setVisibility(View.GONE);

            // Connection, host-lookup and unknown errors get a short network toast. Any other code
            // gets an alert with the WebView's own description.
            String errorMessage = getWebViewClientErrorText(errorCode);
            if (NXStringUtil.isNotNull(errorMessage)) {
                NXToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT);
            } else {
                NXPArenaUtil.showErrorAlert(getActivity(), description, errorCode);
            }
        }
    }

    /**
     * Returns "" for every code outside the three listed. For example, ERROR_HOST_LOOKUP maps to
     * the localized network message, while ERROR_TIMEOUT returns "" and so leads to the alert
     * path.
     */
    protected String getWebViewClientErrorText(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_UNKNOWN:
                errorMessage = stringWrapper.getString(MigrationStrings.npres_check_network);
                break;
        }
        return errorMessage;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a page is loading.
        if (progressDialog != null && progressDialog.isShowing()) return;

        // Back first goes to the previous page in the WebView history, and only closes the dialog
        // when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
