/*
 * Hosts a full-screen WebView dialog for account pages and turns custom nxp navigations into app
 * actions. createView sets the shared web layout, adds a fresh WebView and wires the close button.
 * One of the init methods must then run to install NXJoinWebViewClient, enable JavaScript and load
 * a page by GET or POST. While pages load, the client shows a progress dialog. It opens a nested
 * auth dialog for popups and feeds that dialog's result back into the page as a JavaScript call,
 * reports success or closing to resultListener, and hands other schemes to Android intents.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.res.IdResources;
import app.res.LayoutRes;
import res.MigrationStrings;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPNXComWebDialog extends NPDialogBase {

    public static final String TAG = "NPNXComWebDialog";
    public static final String KEY_SESSION = "session";
    public static final String KEY_RESULT = "NXComResult";
    public static final String KEY_APPCRYPT = "appcrypt";
    public static final String BIRTHDAY = "birtyday";
    public static final String EMAIL = "email";
    public static final String NICKNAME = "nickname";

    /**
     * This listener is called at most once, because onDismiss clears it after the first call.
     */
    protected OnCloseListener closeListener;

    public interface OnCloseListener {
        public void onClose();
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    // Interface to be called when a request has completed.
    protected NPAuthListener resultListener;

    /**
     * Sets the listener to be called when the Dialog-based request finished.
     * @param resultListener Dialog-based request callback.
     */
    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    public static NPNXComWebDialog newInstance(Activity activity) {

        NPNXComWebDialog dialog = new NPNXComWebDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(args);

        return dialog;
    }

    public String loadingMessage() {
        return getString(MigrationStrings.progress_loading);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        Dialog dialog = getDialog();
        // Replaces the dialog's content with the legacy web layout, so the views below are looked
        // up on the dialog itself rather than on an inflated view.
        dialog.setContentView(LayoutRes.nui_common_web_legacy);

        FrameLayout container1 = dialog.findViewById(IdResources.webViewContainer);
        // The WebView is built in code and stretched to fill the container. It has no client or
        // settings until an init method calls initWebView.
        webView = new WebView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container1.addView(webView, params);

        backButton = dialog.findViewById(IdResources.backBtn);
        // The back button stays hidden, so back navigation goes through onBackPressed, which hands
        // it to the page.
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(IdResources.closeBtn);

        // The close button only dismisses the dialog and sends nothing to resultListener.
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                dismiss();
            }
        });
        return getView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the listener after the call keeps a repeated dismiss from notifying it twice.
        if (this.closeListener != null) {
            this.closeListener.onClose();
            this.closeListener = null;
        }
    }

    private void initWebView() {

        NXToyCommonPreferenceController.getInstance().getLocale();

        NXJoinWebViewClient client = new NXJoinWebViewClient(getActivity());

        // The client is an inner class, so it reaches this dialog's webView, resultListener and
        // dismiss directly.
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        // JavaScript is needed because the popup result goes back into the page by loading a
        // javascript: URL, and onBackPressed calls into the page the same way.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        String agent = settings.getUserAgentString();
        // An SDK marker is appended to the stock user agent rather than replacing it.
        settings.setUserAgentString(agent + " GSSDK-Android/1.6.10.2");
    }

    public void initNXAuth() {
        initWebView();

        // The appcrypt argument defaults to an empty string and is appended without URL encoding.
        // newInstance does not set it, so unless a caller adds it to the arguments the parameter
        // is empty.
        String URL = "https://member.gameportal.example/mobile/verify/realname.aspx?pagetype=2&appcrypt="
                + getArguments().getString(KEY_APPCRYPT, "");
        webView.loadUrl(URL);
    }

    public void initNXJoinAuth(String URL, String postData) {
        initWebView();
        // postData is sent as the request body in the platform default charset, which is UTF-8 on
        // Android. A null postData throws here.
        webView.postUrl(URL, postData.getBytes());
    }

    public void initSearchID(){
        initWebView();

        String URL = "https://member.gameportal.example/mobile/find/findid.aspx?pagetype=2";
        webView.loadUrl(URL);
    }

    public void initSearchPW(){
        initWebView();

        String URL = "https://member.gameportal.example/mobile/find/findpwd.aspx?pagetype=2";
        webView.loadUrl(URL);
    }

    public class NXJoinWebViewClient extends WebViewClient {

        private Activity activity = null;

        /**
         * These custom-scheme prefixes are matched with startsWith in shouldOverrideUrlLoading.
         */
        private String authpopupPrefix = "nxp://authpopup/?openurl=";
        private String webviewClosePrefix = "nxp://webviewclose";
        private String authSuccessPrefix = "nxp://authsuccess/?callbackfunc=";
        private String userverifySuccessPrefix = "nxp://realnamesuccess";

        public NXJoinWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each page finish or error hides the progress dialog that onPageStarted showed.
            dismissProgressDialog();

            ToyLog.dd("NXJoinWebViewClient.onPageFinished, url:" + url);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressDialog();

            ToyLog.dd("NXJoinWebViewClient.onPageStarted, url:" + url);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            dismissProgressDialog();

            ToyLog.e("NXJoinWebViewClient.onReceivedError, " + errorCode + " " + description + " " + failingUrl);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            ToyLog.dd("NXJoinWebViewClient.shouldOverrideUrlLoading:" + url);

            // Only non-web URLs are intercepted. Anything that begins with http (which includes
            // https) or about:blank returns false, so the WebView loads it itself.
            if (!url.startsWith("http") && !url.startsWith("about:blank")) {
                if(url.startsWith(authpopupPrefix)){
                    // replace removes the prefix wherever it occurs. For example, a remainder of
                    // page?a=1&protocol=webkit makes proxyUrlQuery equal to that whole remainder,
                    // and par is the index of its first question mark.
                    final String proxyUrlQuery = url.replace(authpopupPrefix, "");
                    final int par = proxyUrlQuery.indexOf("?");

                    // fails when the query separator is missing
                    proxyUrlQuery.substring(0, par);
                    String proxyUrlQueryEncode = proxyUrlQuery.substring(par + 1);

                    // Removing protocol=webkit turns a=1&protocol=webkit into a=1&. Both the whole
                    // remainder and this stripped query are passed to the nested dialog.
                    proxyUrlQueryEncode = proxyUrlQueryEncode.replace("protocol=webkit", "");

                    final NPNXComSignUpUserAuthWebDialog nxcomIdentity = NPNXComSignUpUserAuthWebDialog.newInstance(activity, proxyUrlQuery,  proxyUrlQueryEncode);

                    nxcomIdentity.setResultListener(new NPAuthListener() {
                        @Override
                        public void onResult(int resultCode, String resultMessage, Bundle resultData) {
                            // The nested dialog's result is used only on SUCCESS. An empty
                            // KEY_RESULT dismisses this dialog; otherwise the result becomes a
                            // call to a page function.
                            if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                                String authResult = resultData.getString(KEY_RESULT);
                                if (NXStringUtil.isNullOrEmpty(authResult)) {
                                    dismiss();
                                } else {
                                    // The first parsed value names the function and the remaining
                                    // values become single-quoted arguments. For example,
                                    // callbackfunc=onAuth&a=1&b=2 yields
                                    // javascript:onAuth('1','2');
                                    ArrayList<String> values = parseQueryString(authResult);

                                    String callbackFunc = "javascript:" + values.get(0);

                                    String call = callbackFunc + "(";

                                    for (int i = 1; i < values.size(); i++) {
                                        call += "'" + values.get(i) + "'";

                                        if (i + 1 < values.size()) {
                                            call += ",";
                                        }
                                    }
                                    call += ");";

                                    // Loading the javascript: URL runs the call inside the current
                                    // page, which works because initWebView enabled JavaScript.
                                    webView.loadUrl(call);
                                }
                            }
                        }
                    });
                    nxcomIdentity.showDialog(activity, NPNXComSignUpUserAuthWebDialog.class.getSimpleName());
                    // Returning true stops the WebView from trying to load the nxp URL itself.
                    return true;
                }else if(url.startsWith(webviewClosePrefix)){
                    // The field is copied to a local before the null check. The listener gets
                    // SUCCESS with an empty Bundle, and only then is the dialog dismissed.
                    NPAuthListener listener = resultListener;
                    if (listener != null) {
                        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "close webview", new Bundle());
                    }

                    dismiss();
                    return true;
                }else if(url.startsWith(authSuccessPrefix)){
                    final int par = url.indexOf('?');

                    final String value = url.substring(par + 1);

                    Bundle args = new Bundle();
                    args.putString(KEY_RESULT, value);

                    NPAuthListener listener = resultListener;
                    if (listener != null) {
                        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", args);
                    }

                    dismiss();
                    return true;
                }else if(url.startsWith(userverifySuccessPrefix)){
                    // The real-name success URL gets the default WebViewClient handling instead of
                    // being handled here.
                    return super.shouldOverrideUrlLoading(view, url);
                }else if(url.startsWith("intent://")){
                    Intent intent = null;

                    try {
                        // A URI that fails to parse is only logged, and the navigation is still
                        // consumed by returning true.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (Exception e) {
                        ToyLog.d("intent exception:" + e.getMessage());
                    }

                    if (intent == null) {
                        return true;
                    }

                    // Adding the browsable category and clearing component and selector means only
                    // activities whose intent filters match can be picked. An explicit component
                    // named in the URI is never used.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    final PackageManager packageManager = activity.getPackageManager();

                    // If nothing resolves, the store page for the intent's package is opened
                    // instead. If that also fails to resolve, nothing starts, but the URL is still
                    // consumed.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);

                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        if (marketIntent.resolveActivity(packageManager) != null) {
                            startActivity(marketIntent);
                        }
                    }
                    return true;
                }

                try {
                    // Any other non-web scheme goes to the system as ACTION_VIEW. A failure such
                    // as no matching activity is only logged, and the URL is consumed either way.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(intent);
                } catch (Exception e) {
                    ToyLog.d("startActivity exception:" + e.getMessage());
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Keeps only the values of key=value pairs, in order, and drops the keys. For example,
     * a=1&b&c=2=3&d=4 gives [1, 4], because b has no equals sign and c=2=3 splits into three
     * parts. A pair like e= also splits into one part and is dropped, so the list can be empty.
     */
    public static ArrayList<String> parseQueryString(String queryString) {
        ArrayList<String> list = new ArrayList<>();

        String q[] = queryString.split("&");

        for (String tmp : q) {
            String u[] = tmp.split("=");

            if (u.length == 2) {
                list.add(u[1]);
            }
        }

        return list;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the dialog; it asks the page's MFW.Back() script to handle the
        // navigation.
        webView.loadUrl("javascript:MFW.Back();" );
    }
}
