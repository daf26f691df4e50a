package app.alerts

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import app.model.BuildEnvironment
import app.network.SdkState
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar
import io.lorralor.sharedmodule.Platform
import app.alerts.AppUtils as ErrorHandler

/** The form the callers use: SnackBarUtils.getString / showErrorSnackBar(activity, ...). */
object SnackBarUtils {
    fun getString(context: Context?, key: String) = app.alerts.getString(context, key)
    fun showErrorSnackBar(activity: Activity, error: Throwable?, saveCrashLog: Boolean, retryBlock: ((Unit) -> Unit)?) =
        activity.showErrorSnackBar(error, saveCrashLog, retryBlock)
}

/**
 * A null context yields an empty string instead of a text lookup.
 */
fun getString(context: Context?, key: String): String {
    if (context == null) return ""
    return TextResolver.get(context, key)
}

/**
 * 커스텀 Error SnackBar 구현.
 *
 * @receiver 호출하는 [Activity].
 * @param error 발생한 [Throwable].
 * @param saveCrashLog `Firebase` crashLog 을 저장할건지 flag.
 * @param retryBlock retry 동작시 할 action.
 */
fun Activity.showErrorSnackBar(
    error: Throwable?,
    saveCrashLog: Boolean,
    retryBlock: ((Unit) -> Unit)?
) {
    error?.printStackTrace()
    val message = error?.let {
        ErrorHandler.getDisplayMessage(it)
    } ?: "No error message found."
    
    // DEBUG 가 아닌 환경에서는 세션 토큰 오류를 표시하지 않는다.
    if (!(BuildEnvironment.DEBUG === SdkState.environment)) {
        // Outside DEBUG these two exact messages show nothing. Because of this early return, they
        // are also never sent to the crash log, even when saveCrashLog is true.
        if (
            message == "Invalid session token" ||
            message == "Session token is expired."
        ) {
            return
        }
    }
    
    if (retryBlock != null) {
        showSnackBar(message, TextResolver.get(this, "common_text_retry"), retryBlock)
    } else {
        showSnackBar(message, null, null)
    }
    if (saveCrashLog) {
        ErrorHandler.invokeFirebaseErrorCallback(error)
    }
}

/**
 * Normal SnackBar 구현.
 *
 *
 * @receiver 호출하는 [Activity].
 * @param text SnackBar 의 메시지.
 * @param buttonText SnackBar 의 버튼 텍스트. `buttonText` 가 비어있으면
 * `OK` 를 버튼 텍스트로 설정하고, 버튼 클릭시 SnackBar 를 닫는다.
 * @param buttonAction 버튼 클릭시 UI 스레드에서 실행할 동작.
 */
fun Activity.showSnackBar(
    text: String?,
    buttonText: String?,
    buttonAction: ((Unit) -> Unit)?
) {
    val container = findViewById<View>(android.R.id.content)
    
    // In DEBUG the bar stays until it is dismissed. Elsewhere it closes after the long duration.
    val snackBar = if (BuildEnvironment.DEBUG === SdkState.environment) {
        Snackbar.make(container, text ?: "NO MESSAGE", Snackbar.LENGTH_INDEFINITE)
    } else {
        Snackbar.make(container, text ?: "NO MESSAGE", Snackbar.LENGTH_LONG)
    }
    
    // Max lines 를 정해준다.
    snackBar.view.findViewById<TextView>(R.id.snackbar_text).maxLines = 5
    
    // With null or blank button text, buttonAction is ignored and the button only dismisses the
    // bar.
    if (buttonText == null || buttonText.isBlank()) {
        snackBar.setAction(TextResolver.ok(this)) { dismissSnackBar(snackBar, it) }
    } else {
        snackBar.setAction(buttonText) { invokeOnUiThread(buttonAction, it) }
    }
    snackBar.show()
}

/*-----------------------*
 | Snack BAR Helpers
 *-----------------------*/

private fun dismissSnackBar(snackBar: Snackbar, view: View) {
    snackBar.dismiss()
}

private fun invokeOnUiThread(buttonAction: ((Unit) -> Unit)?, view: View) {
    Platform.runOnUiThread {
        buttonAction?.invoke(Unit)
    }
}
