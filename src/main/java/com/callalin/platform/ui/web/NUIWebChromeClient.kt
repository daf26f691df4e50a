/*
 * Bridges WebView page events to the hosting screen. Window open and close and fullscreen custom
 * views are forwarded to the delegate, while JavaScript alert and confirm dialogs and file pickers
 * are shown against a weakly held activity. Each dialog or picker request checks that activity
 * first, and when it is gone or finishing the JavaScript result is settled at once so the page is
 * not left waiting. Only one custom view is tracked at a time: onShowCustomView sets customView
 * and customViewCallback, and onHideCustomView clears them.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.base.NUIClickListener

import java.lang.ref.WeakReference

internal open class NUIWebChromeClient(activity: Activity) : WebChromeClient() {

    /**
     * Held weakly so this client does not keep a finished activity alive; each callback reads it
     * again and treats null as having no UI to show.
     */
    private val weakActivity by lazy { WeakReference(activity) }

    var delegate: NUIWebChromeClientDelegate? = null

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    /**
     * Passed to NUIFileChooser.show each time a file chooser opens; it may stay null.
     */
    var fileChooserPermissionTitle: String? = null

    private fun showFileChooser(activity: Activity, acceptType: String, listener: NUIFileChooserListener) {
        NUIFileChooser.show(activity, fileChooserPermissionTitle, acceptType, listener)
    }

    override fun onCloseWindow(window: WebView) {
        delegate?.closeWindow()
    }

    /**
     * Returns true only when the delegate supplies a new view. Its WebView is placed into the
     * transport carried by resultMsg, and the message is sent so WebView attaches it. With no
     * delegate or no new view, false tells WebView that no window was created.
     */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        return delegate?.createWindow()?.let { newView ->
            (resultMsg.obj as WebView.WebViewTransport).webView = newView.webView
            resultMsg.sendToTarget()
            true
        } ?: false
    }

    /**
     * WebView is told the custom view is hidden first, then the delegate gets the view and
     * callback. Both fields are cleared last so a later onShowCustomView is accepted again.
     */
    override fun onHideCustomView() {
        ToyLog.dd("onHideCustomView")
        if (customViewCallback != null) {
            customViewCallback?.onCustomViewHidden()
        }
        customView?.let {
            delegate?.onHideCustomView(it, customViewCallback)
        }
        customView = null
        customViewCallback = null
    }

    /**
     * 웹 View에서 javascript alert()를 호출하면 불린다
     *
     */
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        // Every path settles the JsResult with confirm: a finishing or missing activity, a
        // dismissed container, the button, and a cancel. True is returned in all cases so WebView
        // shows no dialog of its own.
        ToyLog.dd("jsAlert view:$view, url:$url, message:$message")
        weakActivity.get()?.run {
            if (isFinishing) {
                result.confirm()
                return@run
            }
            // 팝업을 닫은 시점에 팝업을 띄우지 않는다.
            if (delegate is NUIWebChromeClientContainerChecker && (delegate as NUIWebChromeClientContainerChecker).didDismiss()) {
                ToyLog.d("jsAlert popup ignored. url:$url, message:$message")
                result.confirm()
                return true
            }
            NUIAlertDialog(this).apply {
                setMessage(message)
                setPositiveButton(
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm),
                    object : NUIClickListener() {
                        override fun onSwallowClick(view: View) {
                            result.confirm()
                        }
                    }
                )
                setOnCancelListener {
                    result.confirm()
                }
                create()
                show()
            }
        } ?: result.confirm()
        return true
    }

    /**
     * Same shape as onJsAlert, but every exit other than the positive button resolves with cancel.
     * So the page's confirm() sees false when the activity is gone or finishing, or the dialog is
     * cancelled. There is no dismissed-container check here.
     */
    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        weakActivity.get()?.run {
            if (isFinishing) {
                result.cancel()
                return@run
            }
            NUIAlertDialog(this).apply {
                setMessage(message)
                setPositiveButton(
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.yes),
                    object : NUIClickListener() {
                        override fun onSwallowClick(view: View) {
                            result.confirm()
                        }
                    }
                )
                setNegativeButton(
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.no),
                    object : NUIClickListener() {
                        override fun onSwallowClick(view: View) {
                            result.cancel()
                        }
                    }
                )
                setOnCancelListener {
                    result.cancel()
                }
                create()
                show()
            }
        } ?: result.cancel()
        return true
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
        ToyLog.dd("onShowCustomView: $view, $callback")
        // A second show while one is active is refused: the new callback is told hidden right away
        // and the stored view is kept.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        customView?.let {
            delegate?.onShowCustomView(it, customViewCallback)
        }
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        // Returning false leaves the request unhandled, so no picker is shown.
        val activity = weakActivity.get() ?: return false
        if (activity.isFinishing) {
            return false
        }
        val acceptType: String = fileChooserParams.acceptTypes.joinToString(" ")
        showFileChooser(
            activity,
            acceptType,
            object : NUIFileChooserListener {
                override fun onReceiveResult(result: String?) {
                    // At most one URI is passed back. A null or empty result passes null, which
                    // reports that no file was chosen.
                    val uris: Array<Uri>? = if (result?.isNotEmpty() == true) Array(1) { Uri.parse(result) } else null
                    return filePathCallback.onReceiveValue(uris)
                }
            }
        )
        return true
    }
}
