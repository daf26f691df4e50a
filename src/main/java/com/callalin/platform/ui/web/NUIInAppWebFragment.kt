/*
 * Hosts in-app web pages in a transparent full-screen FrameLayout, stacking an extra NUIWebView
 * each time a page opens a new window and treating the last one added as the active page. The
 * NUIInAppWeb given to newInstance supplies the first request, the margins and the listeners. Its
 * screenActionFlow drives loading, layout changes, refresh, going back and closing, and the
 * fragment writes IDLE back to it after loads finish, windows close or layouts change. Page events
 * toggle the progress bar and reach the caller's listener only while the fragment is attached.
 */
package com.callalin.platform.ui.web

import android.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.core.view.children
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.board.NUIINAppWebScreenAction
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class NUIInAppWebFragment : Fragment(), NUIProgressView<NUIProgressBar> {
    companion object {
        internal fun newInstance(nuiInAppWeb: NUIInAppWeb) = NUIInAppWebFragment().also {
            it.nuiInAppWeb = nuiInAppWeb
        }
    }

    lateinit var nuiInAppWeb: NUIInAppWeb
    private val mainScope = MainScope()
    /**
     * Each read takes the active web view's progress bar and gives it that view's FrameLayout
     * params, so the bar keeps the page's margins.
     */
    override val progressView: NUIProgressBar
        get() {
            val progressBar = currentWebView().progressBar
            progressBar.layoutParams = currentWebView().layoutParams as FrameLayout.LayoutParams
            return progressBar
        }

    /**
     * Children keep the order they were added in, so the last NUIWebView is the newest window;
     * this fails if there is no view or no web view yet.
     */
    private fun Fragment.currentWebView(): NUIWebView {
        val frameLayout = view as ViewGroup
        return frameLayout.children.filterIsInstance<NUIWebView>().last()
    }

    /**
     * Every callback returns early once the fragment is detached, so late page events touch
     * neither the progress bar nor the caller's listener.
     */
    private val _webViewListener: NUIWebViewListener = object : NUIWebViewListener {
        override fun onStartedLoading(url: String?) {
            if (!isAdded) return
            showProgress()
            if (::nuiInAppWeb.isInitialized) {
                nuiInAppWeb.webViewListener?.onStartedLoading(url)
            }
        }

        override fun onFinishedLoading(url: String?) {
            if (!isAdded) return
            hideProgress()
            if (::nuiInAppWeb.isInitialized) {
                // Recomputed after every finished load, so the caller sees true while a window is
                // stacked or the active page has history.
                nuiInAppWeb.canGoBack = canGoBack()
                nuiInAppWeb.webViewListener?.onFinishedLoading(url)
                nuiInAppWeb.screenActionFlow.value = NUIINAppWebScreenAction.IDLE
            }
        }

        override fun onReceivedError(url: String?, result: NUIError?) {
            if (!isAdded) return
            hideProgress()
            if (::nuiInAppWeb.isInitialized) {
                nuiInAppWeb.webViewListener?.onReceivedError(url, result)
            }
        }
    }

    /**
     * A getter, so each read builds a fresh delegate object, and every window made by createWindow
     * gets its own.
     */
    private val chromeClientDelegate: NUIWebChromeClientDelegate
        get() = object : NUIWebChromeClientDelegate, NUIWebChromeClientContainerChecker {
            // Wires the new window to the same listener and delegate as the first page and adds it
            // on top, so currentWebView then targets it. When detached, the view is still returned
            // but never added.
            override fun createWindow(): NUIWebView? {
                return NUIWebView(activity).apply {
                    webViewListener = _webViewListener
                    chromeClient.delegate = chromeClientDelegate
                    if (::nuiInAppWeb.isInitialized) {
                        setWebViewLayout(nuiInAppWeb.webSettings)
                    }
                    if (isAdded) {
                        view?.let { (it as FrameLayout).addView(this) }
                    }
                }
            }

            // Pops only when two or more web views are present, so a window-close request never
            // removes the first page.
            override fun closeWindow() {
                if (!isAdded) return
                view?.let {
                    val frameLayout = it as FrameLayout
                    if (frameLayout.containsWebViews()) {
                        frameLayout.removeLastWebView()
                    }
                }
            }

            override fun didDismiss(): Boolean {
                return !isAdded && !isVisible
            }

            // The custom view goes on the window's root view with -1 (MATCH_PARENT) params while
            // the active page is hidden; onHideCustomView undoes both steps.
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                currentWebView().visibility = View.GONE
                val viewGroup = this@NUIInAppWebFragment.view?.rootView as? ViewGroup
                viewGroup?.addView(view, ViewGroup.LayoutParams(-1, -1))
            }

            override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                currentWebView().visibility = View.VISIBLE
                (this@NUIInAppWebFragment.view?.rootView as? ViewGroup)?.removeView(view)
            }
        }

    /**
     * True only for two or more web views, meaning at least one window sits above the first page.
     */
    private fun ViewGroup.containsWebViews(): Boolean {
        return children.filterIsInstance<NUIWebView>().count() > 1
    }

    private fun ViewGroup.removeLastWebView() {
        removeView(children.filterIsInstance<NUIWebView>().last())
        if (::nuiInAppWeb.isInitialized) nuiInAppWeb.screenActionFlow.value = NUIINAppWebScreenAction.IDLE
    }

    /**
     * Starts from full-size params and applies the settings' margins: left 16, right 16, top 0 and
     * bottom 0 give a view filling the frame, inset 16 at start and end.
     */
    private fun View.setWebViewLayout(settings: NUIWebSettings) {
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        val layoutParams = layoutParams as FrameLayout.LayoutParams
        layoutParams.marginStart = settings.margins.left
        layoutParams.marginEnd = settings.margins.right
        layoutParams.topMargin = settings.margins.top
        layoutParams.bottomMargin = settings.margins.bottom
        this.layoutParams = layoutParams
        if (::nuiInAppWeb.isInitialized) nuiInAppWeb.screenActionFlow.value = NUIINAppWebScreenAction.IDLE
    }

    private fun ViewGroup.setWebViewsLayout(webSettings: NUIWebSettings) {
        children.filterIsInstance<NUIWebView>().forEach {
            it.setWebViewLayout(webSettings)
        }
    }

    fun canGoBack(): Boolean {
        return (view as FrameLayout).containsWebViews() || currentWebView().canGoBack()
    }

    fun close() {
        val ft = fragmentManager.beginTransaction()
        ft.remove(this)
        ft.commit()
        if (::nuiInAppWeb.isInitialized) {
            nuiInAppWeb.closeListener?.invoke()
        }
    }

    fun goBack() {
        currentWebView().goBack()
    }

    /**
     * The container is built in code; web views are added later by onViewCreated and createWindow.
     */
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = FrameLayout(activity)
        view.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        view.setBackgroundColor(Color.TRANSPARENT)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the collector launched in onViewCreated, so screen actions are no longer handled
        // once the view is gone.
        mainScope.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no NUIInAppWeb there is no request to load, so the frame stays empty.
        if (!::nuiInAppWeb.isInitialized) {
            ToyLog.d(Web.IN_APP_WEB_VIEW, "NUIInAppWeb should be initialized")
            return
        }

        val frameLayout = view as FrameLayout
        val newView: NUIWebView = NUIWebView(activity).apply {
            webViewListener = _webViewListener
            load(nuiInAppWeb.request)
            setWebViewLayout(nuiInAppWeb.webSettings)
            chromeClient.delegate = chromeClientDelegate
        }

        frameLayout.addView(newView)
        // Collects on the main thread: LOAD, REFRESH and GO_BACK act on the topmost web view,
        // while SETTING applies the margins to every stacked one.
        mainScope.launch {
            nuiInAppWeb.screenActionFlow.collect { action ->
                when (action) {
                    is NUIINAppWebScreenAction.LOAD -> {
                        currentWebView().load(action.request)
                    }
                    is NUIINAppWebScreenAction.SETTING -> {
                        (view as ViewGroup).setWebViewsLayout(action.settings)
                    }
                    NUIINAppWebScreenAction.CLOSE -> {
                        close()
                    }
                    NUIINAppWebScreenAction.REFRESH -> {
                        currentWebView().refresh()
                    }
                    NUIINAppWebScreenAction.GO_BACK -> {
                        goBack()
                    }
                    NUIINAppWebScreenAction.IDLE -> {
                        // no-op
                    }
                }
            }
        }
    }
}
