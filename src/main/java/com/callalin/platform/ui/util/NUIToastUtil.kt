/*
 * Shows toasts one at a time. Each call launches a main-thread coroutine that takes a shared
 * mutex, shows the toast, and holds the lock for a fixed delay. Later toasts wait their turn
 * instead of replacing the one on screen.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object NUIToastUtil {
    /**
     * Milliseconds the lock is held after a long or short toast is shown.
     */
    private const val LONG_DELAY = 4100
    private const val SHORT_DELAY = 2600

    /**
     * Public, so other code that locks it also delays queued toasts.
     */
    val mutex: Mutex = Mutex()

    fun show(context: Context, message: CharSequence) {
        show(context, message, Toast.LENGTH_SHORT)
    }

    fun show(context: Context, message: CharSequence, duration: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            mutex.withLock {
                // Any duration other than LENGTH_LONG waits SHORT_DELAY.
                val waitTime = when (duration) {
                    Toast.LENGTH_LONG -> LONG_DELAY
                    else -> SHORT_DELAY
                }
                Toast.makeText(
                    context.applicationContext,
                    message,
                    duration
                ).show()
                // Hold the lock while the toast is on screen so toasts don't overlap.
                withContext(Dispatchers.IO) {
                    delay(waitTime.toLong())
                }
            }
        }
    }
}
