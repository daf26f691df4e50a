package com.callalin.platform.ui.board

import android.app.Activity
import androidx.annotation.UiThread
import com.callalin.platform.ui.web.NUIInAppWebFragment
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * In-App Web Class
 *
 * @property webSettings Web View 세팅
 * @property webViewListener Web View Listener(NUIWebViewClient / NUIWebChromeCLient를 래핑한 것)
 * @constructor Create empty In app web
 */
class NUIInAppWeb {

    var canGoBack: Boolean = false

    /**
     * Web View 세팅
     */
    var webSettings: NUIWebSettings = NUIWebSettings()
        set(value) {
            field = value
            // StateFlow holds only the latest action, so a LOAD that was set just before and not
            // yet collected is replaced by this SETTING.
            screenActionFlow.value = NUIINAppWebScreenAction.SETTING(value)
        }
    /**
     * Web View에 표시할 페이지 정보(초기값은 빈 페이지다.)
     */
    var request: NUIWebURLRequest = NUIWebURLRequest("about:blank")
        set(value) {
            // Every request assignment, including load(), publishes LOAD here. A LOAD equal to the
            // current action produces no new emission.
            field = value
            screenActionFlow.value = NUIINAppWebScreenAction.LOAD(value)
        }

    fun canGoBack(): Boolean = canGoBack

    /**
     * Web View Listener(NUIWebViewClient / NUIWebChromeClient를 래핑한 것)
     */
    var webViewListener: NUIWebViewListener? = null

    /**
     * Web Fragment가 닫힐 때 이벤트 리스너
     */
    var closeListener: (() -> Unit)? = null

    /**
     * InApp Web Screen에 대한 Action을 표현하는 StateFlow
     */
    internal val screenActionFlow =
        MutableStateFlow<NUIINAppWebScreenAction>(NUIINAppWebScreenAction.IDLE)

    /**
     * Web View에 페이지를 로드
     *
     * @param url 페이지 정보를 담은 URL String 값
     */
    fun load(url: String) {
        // Reuses the current request object, so everything but the url carries over from it.
        val request = request
        request.url = url
        load(request)
    }

    /**
     * Web View에 페이지를 로드
     *
     * @param request 페이지 정보를 담은 Web Request 객체
     */
    fun load(request: NUIWebURLRequest) {
        this.request = request
    }

    /**
     * Web View를 화면에 표시
     *
     * @param activity 이벤트를 띄울 Activity
     * @param url 페이지 정보를 담은 URL String 값
     */
    @UiThread
    fun show(activity: Activity, url: String) {
        show(activity, NUIWebURLRequest(url))
    }

    /**
     * Web View를 화면에 표시
     *
     * @param activity 이벤트를 띄울 Activity
     * @param request 페이지 정보를 담은 Web Request 객체
     */
    @UiThread
    fun show(activity: Activity, request: NUIWebURLRequest) {
        // The body is dispatched to the main thread and runs after show returns.
        MainScope().launch {
            // Create Fragment
            val fragment = NUIInAppWebFragment.newInstance(this@NUIInAppWeb)
            // commit() is asynchronous, so the fragment attaches after the request below has
            // already been set.
            activity.fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, this@NUIInAppWeb.webSettings.tag)
                .commit()

            // Request Load
            this@NUIInAppWeb.request = request

            // Load Event
            this@NUIInAppWeb.screenActionFlow.value = NUIINAppWebScreenAction.LOAD(request)
        }
    }

    /**
     * Web View를 이전 페이지로 돌아감
     */
    fun goBack() {
        this.screenActionFlow.value = NUIINAppWebScreenAction.GO_BACK
    }

    /**
     * Web View를 닫음
     */
    fun close() {
        this.screenActionFlow.value = NUIINAppWebScreenAction.CLOSE
    }
}
