/*
 * Opens a URL in a Custom Tab hosted by an installed browser, or shows an alert and reports an
 * error when no browser qualifies. showCustomTab adds an https prefix when the URL has no http or
 * https prefix. It then asks getCustomTabBrowserPackage for a package, which keeps only activities
 * that isFullBrowser accepts and whose package passes isSupportedCustomTab, and prefers the
 * system's default handler. On success a result callback is registered under
 * REQUEST_CODE_PLCC_BROWSER before the tab starts, so returning from the browser invokes the
 * caller's callback.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

internal object NUICustomTabs {

    private const val REQUEST_CODE_PLCC_BROWSER = 50425
    private const val SCHEME_HTTP = "http"
    private const val SCHEME_HTTPS = "https"

    /**
     * Accepts a resolved filter only if it handles VIEW with BROWSABLE, declares no authorities,
     * and lists both the http and https schemes.
     */
    private fun isFullBrowser(resolveInfo: ResolveInfo): Boolean {
        if (resolveInfo.filter.hasAction(Intent.ACTION_VIEW) &&
            resolveInfo.filter.hasCategory(Intent.CATEGORY_BROWSABLE) &&
            resolveInfo.filter.schemesIterator() != null
        ) {
            // A filter limited to particular hosts handles only those links rather than the web at
            // large, so it is rejected.
            if (resolveInfo.filter.authoritiesIterator() != null) {
                return false
            }

            var hasSchemeHttp = false
            var hasSchemeHttps = false
            // Returns as soon as both schemes have been seen. A filter that lists only one of
            // them, for example https alone, falls through to false.
            resolveInfo.filter.schemesIterator().forEach {
                hasSchemeHttp = hasSchemeHttp or (SCHEME_HTTP == it)
                hasSchemeHttps = hasSchemeHttps or (SCHEME_HTTPS == it)
                if (hasSchemeHttp && hasSchemeHttps) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * True when the package exposes a service for the Custom Tabs connection action, which is how
     * a browser advertises Custom Tabs support.
     */
    private fun isSupportedCustomTab(pm: PackageManager, packageName: String): Boolean {
        val serviceIntent = Intent()
        serviceIntent.action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
        serviceIntent.`package` = packageName
        if (pm.resolveService(serviceIntent, 0) != null) {
            return true
        }
        return false
    }

    /**
     * Returns the default handler's package when it qualifies, otherwise the last qualifying
     * package in query order, or null when none qualifies.
     */
    internal fun getCustomTabBrowserPackage(context: Context, url: String): String? {
        var packageName: String? = null

        val pm = context.packageManager
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The default handler's package is used only to prefer it among the candidates in the loop
        // below.
        val resolvedActivityInfo = pm.resolveActivity(browserIntent, 0)
        var resolvedPackageName = resolvedActivityInfo?.activityInfo?.packageName

        // GET_RESOLVED_FILTER fills in ResolveInfo.filter, which isFullBrowser reads. MATCH_ALL
        // includes handlers that are not marked as default.
        val resolvedDefaultActivities = pm.queryIntentActivities(
            browserIntent,
            PackageManager.MATCH_ALL or PackageManager.GET_RESOLVED_FILTER
        )

        for (resolveInfo in resolvedDefaultActivities) {
            if (!isFullBrowser(resolveInfo)) {
                continue
            }

            val supportedPackageName = resolveInfo.activityInfo.packageName

            if (!isSupportedCustomTab(pm, supportedPackageName)) {
                continue
            }

            // Example: candidates A and B both qualify and B is the default. A is stored first,
            // then B matches and the loop stops with B.
            if (supportedPackageName == resolvedPackageName) {
                packageName = resolvedPackageName
                break
            }

            // Until the default is found, each later qualifying package overwrites the one stored
            // before it.
            packageName = supportedPackageName
        }

        return packageName
    }

    fun showCustomTab(activity: Activity, url: String, callback: ((NXPError) -> Unit)?) {
        var url = url
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://$url"
        }
        val browserPackage = getCustomTabBrowserPackage(activity, url)

        // A null package and an empty package both lead to the alert branch.
        if (browserPackage?.isNotEmpty() == true) {
            val intent = CustomTabsIntent.Builder().build()
            intent.intent.setPackage(browserPackage)
            intent.intent.data = Uri.parse(url)

            // The callback is registered before the activity starts so its result can be routed
            // here. The caller gets an NXPError built with no arguments, whatever the resultCode.
            NPActivityResultManager.getInstance().registerActivityResultCallback(
                REQUEST_CODE_PLCC_BROWSER
            ) { requestCode, resultCode, data ->
                callback?.invoke(NXPError())
            }
            activity.startActivityForResult(intent.intent, REQUEST_CODE_PLCC_BROWSER)
        } else {
            val applicationContext = activity.applicationContext
            val errorMessage =
                NUILocaleManager.getString(
                    applicationContext,
                    R.string.npres_url_call_settings_browser_not_found
                )

            // The alert is shown and the error callback fires right away, without waiting for the
            // dialog to be dismissed.
            NUIAlertDialog(activity).run {
                setMessage(errorMessage)
                setPositiveButtonText(NUILocaleManager.getString(applicationContext, R.string.confirm))
                create()
                show()
            }
            callback?.invoke(
                NXPError(
                    NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code,
                    errorMessage
                )
            )
        }
    }
}
