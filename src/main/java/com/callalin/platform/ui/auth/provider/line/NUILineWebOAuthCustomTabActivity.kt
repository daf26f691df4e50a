package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NUILineWebOAuthCustomTabActivity : Activity() {

    companion object {
        const val KEY_PACKAGE_NAME = "keyBrowserPackageName"
        const val KEY_CUSTOM_TAB_OPENED = "keyCustomTabOpened"
    }

    private lateinit var dataHandler: NUILineWebOAuthDataHandler
    private var hasOpenedBrowserAlready = false
    private var isCalledOnNewIntent = false
    private var browserPackageName: String = ""

    /*
        Flow.

        1. Activity.onCreate().
        2. Activity.onResume(), open new browser(custom tabs) page, hasOpenedBrowserAlready = true.
        3. Activity.onSaveInstanceState(), save hasOpenedBrowserAlready to savedStateBundle.
            <case1>
            4-1. [Success] onNewIntent() with the redirect uri -> set the login result and finish current custom tab activity.
            4-2. CurrentActivity.onRestoreInstanceState(), restore hasOpenedBrowserAlready from savedStateBundle.

        <case2>
            4-2. [canceled case]user press back key, custom tab browser activity lifecycle -> just plain onResume().
            5-2. hasOpenedBrowserAlready is true, so after a 500ms delay the activity finishes as canceled unless onNewIntent() has been called.
    * */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //retrieve browser package name from intent bundle

        intent.getStringExtra(KEY_PACKAGE_NAME)?.let {
            browserPackageName = it
        }

        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)
        ToyLog.dd("${NUILineWebOAuthCustomTabActivity::class.simpleName} onCreate(), hashcode: ${this.hashCode()}")
        dataHandler = NUILineWebOAuthDataHandler(applicationContext)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        isCalledOnNewIntent = true
        ToyLog.dd("${NUILineWebOAuthCustomTabActivity::class.simpleName} onNewIntent(), hashcode: ${this.hashCode()}")
        intent?.data?.let { uri ->
            val result = dataHandler.createLoginResult(uri)
            if (result.containsKey("KEY_ACCESSTOKEN") && result.containsKey("KEY_ID")) {
                val returnIntent = Intent()
                returnIntent.putExtra("bundle", result)
                setResult(200, returnIntent)
                finish()
            } else {
                setResult(400, Intent())
                finish()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ToyLog.dd("${NUILineWebOAuthCustomTabActivity::class.simpleName} onRestoreInstanceState(), hashcode: ${this.hashCode()}")
        hasOpenedBrowserAlready = savedInstanceState.getBoolean(KEY_CUSTOM_TAB_OPENED, false)
    }

    override fun onResume() {
        super.onResume()
        ToyLog.dd("${NUILineWebOAuthCustomTabActivity::class.simpleName} onResume(), hashcode: ${this.hashCode()}, hasOpenedBrowserAlready: $hasOpenedBrowserAlready, packageName: $browserPackageName")
        if (!hasOpenedBrowserAlready) {
            hasOpenedBrowserAlready = true
            val customTabsIntent = CustomTabsIntent.Builder().build()
            if (browserPackageName.isNotBlank())
                customTabsIntent.intent.setPackage(browserPackageName)

            customTabsIntent.launchUrl(this, dataHandler.createLoginUri())
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                if (!isCalledOnNewIntent) { //Browser page closed because of someone pressed back button.
                    setResult(0, Intent())
                    finish()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ToyLog.dd("${NUILineWebOAuthCustomTabActivity::class.simpleName} onSaveInstanceState(), hashcode: ${this.hashCode()}")
        outState.putBoolean(KEY_CUSTOM_TAB_OPENED, hasOpenedBrowserAlready)
    }
}
