/*
 * Runs a LINE login and suspends until it produces a status code paired with a result bundle.
 * doLineLogin asks the view type finder whether to use a custom tab or an in-app web view, then
 * hands off to the matching path. The custom-tab path registers a result callback under
 * providerCode and then starts NUILineWebOAuthCustomTabActivity for a result. The web-view path
 * shows a NUIWebDialog whose two scheme actions and close listener resume the coroutine.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.provider.NUIWebOAuthViewTypeFinder
import com.callalin.platform.ui.auth.provider.NUIWebOAuthViewTypeFinder.ViewType
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

/**
 * providerCode is used both as the startActivityForResult request code and as the key for the
 * result callback, so the two must match.
 */
internal class NUILineWebOAuthHelper(private val providerCode: Int) {

    private val viewTypeFinder: NUIWebOAuthViewTypeFinder = NUIWebOAuthViewTypeFinder()

    /**
     * These are the first element of every returned pair; CANCEL and FAIL always come with an
     * empty bundle.
     */
    companion object {
        const val SUCCESS: Int = 200
        const val CANCEL: Int = 0
        const val FAIL: Int = 400
    }

    suspend fun doLineLogin(activity: Activity): Pair<Int, Bundle> {
        val result: Pair<ViewType, String?> = viewTypeFinder.getLaunchingViewTypeAndPackage(activity)

        return when (result.first) {
            ViewType.CUSTOM_TAB -> doCustomTabLogin(activity, result.second)
            ViewType.WEB -> doWebViewLogin(activity)
        }
    }

    private suspend fun doCustomTabLogin(activity: Activity, packageName: String?): Pair<Int, Bundle> {
        return suspendCancellableCoroutine { cont ->
            val callback = NPActivityResultManager.ActivityResultCallback { requestCode, resultCode, data ->
                ToyLog.dd("line login request code: $requestCode, result code: $resultCode")
                if (requestCode == providerCode) {
                    when (resultCode) {
                        SUCCESS -> {
                            // On SUCCESS with no "bundle" extra, the callback returns without
                            // resuming, so the coroutine stays suspended. A result code such as 1
                            // matches no branch and also leaves it suspended.
                            val result = data?.getBundleExtra("bundle") ?: return@ActivityResultCallback
                            cont.safeResume(SUCCESS to result)
                        }
                        CANCEL, FAIL -> cont.safeResume(resultCode to bundleOf())
                    }
                } else {
                    // A result for any other request code ends the login as FAIL.
                    cont.safeResume(FAIL to bundleOf())
                }
            }

            // The callback is registered before the launch so that it is in place when the result
            // for providerCode arrives.
            NPActivityResultManager.getInstance().registerActivityResultCallback(providerCode, callback)

            val intent = Intent(activity, NUILineWebOAuthCustomTabActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                putExtra("keyBrowserPackageName", packageName)
            }

            activity.startActivityForResult(intent, providerCode)
        }
    }

    private suspend fun doWebViewLogin(activity: Activity): Pair<Int, Bundle> {
        return suspendCancellableCoroutine { cont ->
            val handler = NUILineWebOAuthDataHandler(activity)
            // The same handler builds the login URL here and later turns the complete-scheme data
            // into the result bundle.
            val url = handler.createLoginUri().toString()

            // dialog is assigned only when the dialog is created below; the listeners read it
            // through the closure, so dismiss reaches the shown dialog.
            var dialog: NUIWebDialog? = null

            val info = NUIWebInfo(url).apply {
                val completeScheme = "nexonlineauth://${activity.packageName}/complete"
                val failScheme = "nexonlineauth://${activity.packageName}/fail"

                hasTitleBar = false

                addSchemeAction(completeScheme, object : NUIWebSchemeActionListener {
                    override fun actionPerformed(scheme: String, schemeData: String) {
                        ToyLog.dd("line login success result: $scheme")
                        dialog?.dismiss()
                        val result = handler.createLoginResult(schemeData)
                        cont.safeResume(SUCCESS to result)
                    }
                })

                addSchemeAction(failScheme, object : NUIWebSchemeActionListener {
                    override fun actionPerformed(scheme: String, schemeData: String) {
                        ToyLog.e(Authentication.AUTHENTICATION, "line login fail result: $schemeData")
                        dialog?.dismiss()
                        cont.safeResume(FAIL to bundleOf())
                    }
                })
            }

            NUIWebDialog.newInstance(activity, info, false).apply {
                dialog = this
                closeListener = { _, _ ->
                    // 닫기 액션은 취소로 처리한다.
                    cont.safeResume(CANCEL to bundleOf())
                }
                showDialog(activity, "LineLogin")
            }
        }
    }
}
