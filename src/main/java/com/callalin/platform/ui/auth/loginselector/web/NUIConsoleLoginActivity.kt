/*
 * Opens a URL in a custom tab and returns the redirect URI that comes back to this activity as its
 * result. onCreate reads the package name and URL extras, and the first onResume runs the queued
 * tab launch. When the user returns, onNewIntent delivers the URI with RESULT_OK, or else a later
 * onResume finishes with RESULT_CANCELED after 500 ms. onSaveInstanceState records whether the
 * launch has already run, so a recreated activity does not open a second tab.
 */
package com.callalin.platform.ui.auth.loginselector.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import com.callalin.core_ktx.core.log.ToyLog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Queue

class NUIConsoleLoginActivity public constructor() : Activity() {
    /**
     * The delayed cancel checks this flag, so a redirect that arrives within 500 ms wins over
     * cancelling.
     */
    private var isCalledOnNewIntent = false
    /**
     * Holds one launch task. The first onResume opens the custom tab, and every later one finds
     * the queue empty and starts the cancel timer. A recreated instance whose tab was already
     * opened starts with the queue empty.
     */
    private val taskQueue: Queue<() -> Unit> = LinkedList<() -> Unit>().apply {
        add { launchCustomTabs() }
    }
    private var customTabsPackageName: String? = null
    private var targetUrlString: String? = null

    companion object {
        const val KEY_PACKAGE_NAME = "CustomTabsPackageName"
        const val KEY_RESULT_URI = "ResultUri"
        const val KEY_URL = "TargetURL"
        private const val KEY_TAB_LAUNCHED = "CustomTabsLaunched"
    }

    /**
     * The caller reads the URI as a string extra under KEY_RESULT_URI.
     */
    private fun handleUri(uri: Uri) {
        ToyLog.dd("NUIConsoleLoginActivity, return uri:$uri")
        val intent = Intent()
        intent.putExtra(KEY_RESULT_URI, uri.toString())
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun launchCustomTabs() {
        val builder = CustomTabsIntent.Builder().build()
        // A null package sets no package restriction, which leaves the choice of browser to the
        // system.
        builder.intent.setPackage(customTabsPackageName)
        // A missing URL is turned into an empty string before it is parsed.
        builder.launchUrl(this, Uri.parse(targetUrlString.orEmpty()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = this.intent
        customTabsPackageName = intent.getStringExtra(KEY_PACKAGE_NAME)
        targetUrlString = intent.getStringExtra(KEY_URL)
        // With the launch task removed, the recreated activity's first onResume goes straight to
        // the cancel path.
        if (savedInstanceState?.getBoolean(KEY_TAB_LAUNCHED) == true) {
            taskQueue.clear()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The queue is empty only after the launch task has been polled.
        outState.putBoolean(KEY_TAB_LAUNCHED, taskQueue.isEmpty())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        isCalledOnNewIntent = true
        ToyLog.dd("NUIConsoleLoginActivity.onNewIntent intent:${intent?.data}")
        // An intent without data is ignored, which leaves the pending cancel to finish the
        // activity.
        intent?.data?.let { handleUri(it) }
    }

    override fun onResume() {
        super.onResume()
        // On return without a redirect intent, cancel after a short delay
        taskQueue.poll()?.invoke() ?: run {
            MainScope().launch {
                delay(500)
                if (!isCalledOnNewIntent) {
                    setResult(RESULT_CANCELED, Intent())
                    finish()
                }
            }
        }
    }

}
