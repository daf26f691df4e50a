/*
 * Exposes GSInAppWeb operations as static calls that take JSON strings and nullable handles, so a
 * native caller can drive an in-app web view. Request and settings strings are parsed with Gson
 * into GSInAppWebRequestInfo or NXPWebSettings. Parse failures are logged and replaced by
 * defaults, such as an about:blank request or a GSInAppWeb built with no arguments. Every call on
 * a null GSInAppWeb either does nothing or returns a default value.
 */
package kr.co.callalin.npaccount.jnisupport

import android.app.Activity

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.GSInAppWeb
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo
import kr.co.callalin.npaccount.web.NXPWebSettings
import kr.co.callalin.npaccount.web.listener.GSWebListener

/**
 * GSInAppWeb 을 JNI 로 실행하기 위한 wrapper class 입니다.
 */
object GSWebJNISupport {
  /**
   * A null or empty string skips parsing. Otherwise, when a listener is given, every value in
   * schemeActions is overwritten with a lambda that forwards the action name and parameter to that
   * listener.
   */
  fun showWithRequest(inAppWeb: GSInAppWeb?, activity: Activity, requestString: String?, listener: NXPWebSchemeActionListener?) {
    var requestInfo: GSInAppWebRequestInfo? = null
    if (!requestString.isNullOrEmpty()) {
      // runCatching absorbs any exception outside the Gson call. In that case requestInfo stays
      // null and the about:blank fallback is used.
      runCatching {
        val parsed: GSInAppWebRequestInfo? = try {
          NXPJsonUtil.serializeNullsGson.fromJson<GSInAppWebRequestInfo>(requestString, object : TypeToken<GSInAppWebRequestInfo>() {}.type)
        } catch (e: Exception) {
          ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$requestString")
          null
        }
        parsed?.schemeActions?.let { map ->
          if (listener != null) {
            // Rewrites the parsed map in place through its entries.
            map.entries.forEach { entry ->
              entry.setValue { actionName: String, param: String ->
                listener.actionPerformed(actionName, param)
              }
            }
          }
        }
        requestInfo = parsed
      }
    }
    inAppWeb?.let { showWithRequest(it, activity, requestInfo ?: GSInAppWebRequestInfo("about:blank")) }
  }

  private fun showWithRequest(gsWeb: GSInAppWeb, activity: Activity, request: GSInAppWebRequestInfo) {
    gsWeb.show(activity, request)
  }

  /**
   * Unlike showWithRequest, only null skips parsing. An empty string reaches Gson, which returns
   * null for it, so the request also falls back to about:blank.
   */
  fun loadRequest(inAppWeb: GSInAppWeb?, requestString: String? = "{}", listener: NXPWebSchemeActionListener? = null) {
    var requestInfo: GSInAppWebRequestInfo? = null
    if (requestString != null) {
      runCatching {
        val parsed: GSInAppWebRequestInfo? = try {
          NXPJsonUtil.serializeNullsGson.fromJson<GSInAppWebRequestInfo>(requestString, object : TypeToken<GSInAppWebRequestInfo>() {}.type)
        } catch (e: Exception) {
          ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$requestString")
          null
        }
        parsed?.schemeActions?.let { map ->
          if (listener != null) {
            map.entries.forEach { entry ->
              entry.setValue { actionName: String, param: String ->
                listener.actionPerformed(actionName, param)
              }
            }
          }
        }
        requestInfo = parsed
      }
    }

    inAppWeb?.let { loadWithRequest(it, requestInfo ?: GSInAppWebRequestInfo("about:blank")) }
  }

  private fun loadWithRequest(gsWeb: GSInAppWeb, request: GSInAppWebRequestInfo) {
    gsWeb.load(request)
  }

  fun showWithUrl(inAppWeb: GSInAppWeb?, activity: Activity, url: String? = "about:blank") {
    inAppWeb?.let { showWithRequest(it, activity, GSInAppWebRequestInfo(url ?: "about:blank")) }
  }

  fun canGoBack(inAppWeb: GSInAppWeb?): Boolean = inAppWeb?.canGoBack() ?: false

  fun close(inAppWeb: GSInAppWeb?) {
    inAppWeb?.close()
  }

  /**
   * An empty string or unparsable JSON produces a GSInAppWeb from the no-argument constructor.
   * Otherwise the margins and tag from the parsed settings are passed in.
   */
  fun create(webSettingsStr: String): GSInAppWeb {
    var webSettings: NXPWebSettings? = null
    if (webSettingsStr.isNotEmpty()) {
      runCatching {
        webSettings = try {
          NXPJsonUtil.serializeNullsGson.fromJson<NXPWebSettings>(webSettingsStr, object : TypeToken<NXPWebSettings>() {}.type)
        } catch (e: Exception) {
          ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$webSettingsStr")
          null
        }
      }
    }

    return webSettings?.let {
      GSInAppWeb(it.margins, it.tag)
    } ?: GSInAppWeb()
  }

  /**
   * Copies the current margins and tag into a fresh NXPWebSettings and serialises it. A null view
   * or any serialisation failure returns '{}'.
   */
  fun getWebSettings(gsWeb: GSInAppWeb?): String {
    return gsWeb?.let { web ->
      runCatching {
        val webSettings = NXPWebSettings()
        webSettings.margins = web.getMarginSetting()
        webSettings.tag = web.tag
        NXPJsonUtil.toJsonString(webSettings).orEmptyJsonString()
      }.getOrDefault("{}")
    } ?: "{}"
  }

  fun goBack(inAppWeb: GSInAppWeb?) {
    inAppWeb?.goBack()
  }

  /**
   * Unlike showWithUrl, a null url becomes an empty string rather than about:blank.
   */
  fun loadUrl(inAppWeb: GSInAppWeb?, url: String? = "") {
    inAppWeb?.let { loadWithRequest(it, GSInAppWebRequestInfo(url ?: "")) }
  }

  fun setCloseListener(inAppWeb: GSInAppWeb?, listener: NPCloseListener?) {
    inAppWeb?.setOnCloseListener(listener)
  }

  fun setOnFinishedLoadingListener(inAppWeb: GSInAppWeb?, listener: GSWebListener?) {
    // The callback is registered even when listener is null, and results are then dropped.
    inAppWeb?.setOnFinishedLoadingListener {
      listener?.onResult(it)
    }
  }

  fun setOnReceivedErrorListener(inAppWeb: GSInAppWeb?, listener: GSWebListener?) {
    inAppWeb?.setOnReceivedErrorListener {
      listener?.onResult(it)
    }
  }

  fun setOnStartedLoadingListener(inAppWeb: GSInAppWeb?, listener: GSWebListener?) {
    inAppWeb?.setOnStartedLoadingListener {
      listener?.onResult(it)
    }
  }

  /**
   * Applies only the margins, so a tag in the JSON is ignored here.
   */
  fun setWebSettings(inAppWeb: GSInAppWeb?, settingsStr: String?) {
    if (inAppWeb != null) {
      runCatching {
        val settingsJson = settingsStr.orEmptyJsonString()
        val parsed: NXPWebSettings? = try {
          NXPJsonUtil.serializeNullsGson.fromJson<NXPWebSettings>(settingsJson, object : TypeToken<NXPWebSettings>() {}.type)
        } catch (e: Exception) {
          ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$settingsJson")
          null
        }
        // A failed parse makes !! throw, and runCatching swallows it, so the view's margins stay
        // unchanged.
        val webSettings = parsed!!
        webSettings.margins?.let { inAppWeb.setMarginSetting(it) }
      }
    }
  }
}
