/*
 * Holds a flag deciding whether push messages reach the native OnReceivePushNotification function;
 * setEnableReceivePushNotificationForForeground sets it.
 */
package com.callalin.platform.ui.push

object NUIUnreal {

    // 기본값은 백그라운드인 경우에만 푸시 수신.
    private var enableReceivePushNotificationForForeground = false

    // - API
    external fun OnReceivePushNotification(message: String)

    fun forwardNotification(message: String) {
        // Any Throwable from the native call is printed and swallowed.
        try {
            if (enableReceivePushNotificationForForeground) {
                OnReceivePushNotification(message)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun setEnableReceivePushNotificationForForeground(value: Boolean) {
        enableReceivePushNotificationForForeground = value
    }
}
