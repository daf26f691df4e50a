/*
 * Receives the NexonPlay login callback URI, turns it into a result Bundle through
 * NUINexonPlayDataHandler, and then finishes. The Bundle is sent as a local broadcast with
 * KEY_BROADCAST_ACTION under the extra "bundle". onCreate and onNewIntent both run the same
 * handleLoginResult path, so a reused instance still reports each new callback.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R

internal class NUINexonPlayLoginCallbackActivity : Activity() {

    /**
     * Created in onCreate before the first handleLoginResult call; onNewIntent relies on onCreate
     * having already set it.
     */
    private lateinit var dataHandler: NUINexonPlayDataHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToyLog.dd("onCreate(), hashcode: ${hashCode()}")

        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)

        dataHandler = NUINexonPlayDataHandler()

        handleLoginResult()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ToyLog.dd("onNewIntent(), hashcode: ${hashCode()}")
        // setIntent must come before handleLoginResult, which reads intent; otherwise the previous
        // callback URI would be parsed again.
        setIntent(intent)

        handleLoginResult()
    }

    /**
     * NexonPlay 로그인 결과를 [NUINexonPlayDataHandler.KEY_BROADCAST_ACTION] 액션으로 broadcast 하고 종료합니다.
     * - bundle
     *     - requestId
     *     - token
     *     - loginType
     *     - email
     *     - error (실패 시)
     */
    private fun handleLoginResult() {
        // A missing intent or URI still produces an error-only bundle, so a broadcast is always
        // sent.
        val bundle = intent?.data?.let { data ->
            dataHandler.createLoginResult(data = data)
        } ?: run {
            ToyLog.e(
            category = Authentication.AUTHENTICATION,
            message = "onNewIntent was called, but there was no data bundle."
            )
            bundleOf().apply { putBoolean(NUINexonPlayDataHandler.KEY_RESPONSE_ERROR, true) }
        }

        val broadcastIntent = Intent().apply {
            action = NUINexonPlayDataHandler.KEY_BROADCAST_ACTION
            putExtra("bundle", bundle)
        }
        // Only receivers registered with LocalBroadcastManager in this process get the result;
        // finish then closes the translucent activity.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)
        finish()
    }
}
