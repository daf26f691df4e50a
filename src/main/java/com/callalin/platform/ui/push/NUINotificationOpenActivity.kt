/*
 * Activity with no UI: each launch or new intent is handed to
 * NUINotificationActionProcessor.processFromContext, and the activity finishes at once.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class NUINotificationOpenActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NUINotificationActionProcessor.processFromContext(this,intent)
        finish()
    }

    /**
     * Covers a reused instance, which receives later intents here instead of in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        NUINotificationActionProcessor.processFromContext(this,intent)
        finish()
    }
}
