/*
 * Keeps one pending flag for out-of-app purchase updates and hands it to a single registered
 * callback. onUpdated sets the flag and delivers at once only while the process is foregrounded
 * and a callback exists. Otherwise the flag waits until setCallback runs or a process resume posts
 * a delayed main-looper message. Delivery clears the flag, so several updates before delivery lead
 * to one callback call.
 */
package com.callalin.platform.ui.store

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper

import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver

internal object NUIStoreOutOfAppPurchasesProcessor {
    private var updateEvent = false
    private var canReceiveEvent = false
    private var outOfAppPurchasesCallback: (() -> Unit)? = null

    private const val MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING = -1
    private const val SEND_MESSAGE_DELAY_MS = 1000L

    @SuppressLint("HandlerLeak")
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        return@Handler when (msg.what) {
            MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING -> {
                sendEvent()
                true
            }

            else -> {
                false
            }
        }
    }

    private val processLifecycleObserver = object : NXPProcessLifecycleObserver {
        override fun onResume() {
            canReceiveEvent = true
            // On resume, delivery is retried 1000 ms later on the main looper; sendEvent does not
            // check canReceiveEvent again when the message runs.
            handler.sendEmptyMessageDelayed(MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING, SEND_MESSAGE_DELAY_MS)
        }

        override fun onPause() {
            canReceiveEvent = false
        }
    }

    /**
     * The lifecycle observer is registered when the object is first accessed, and canReceiveEvent
     * stays false until a resume arrives after that.
     */
    init {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver)
    }

    private val isNotReceivable: Boolean
        get() = !canReceiveEvent || outOfAppPurchasesCallback == null

    private fun sendEvent() {
        if (!updateEvent) {
            return
        }

        outOfAppPurchasesCallback?.let {
            it()
            // The flag is cleared only after the callback returns, so an exception thrown from the
            // callback leaves the update pending.
            updateEvent = false
        }
    }

    fun onUpdated() {
        updateEvent = true
        if (isNotReceivable) {
            return
        }
        sendEvent()
    }

    fun setCallback(callback: () -> Unit) {
        outOfAppPurchasesCallback = callback
        // Delivers any pending update at once, without checking canReceiveEvent.
        sendEvent()
    }

    fun removeCallback() {
        outOfAppPurchasesCallback = null
    }
}
