package com.callalin.platform.ui.push

/**
 * Bridge to a Unity host: hands a message to a game object through the player class, found by
 * name at run time. Without a Unity host that lookup throws, and callers fall back to the app's
 * own notifications.
 */
object NUIUnity {
    fun unitySendMessage(gameObject: String, method: String, message: String?) {
        Class.forName("com.unity3d.player.UnityPlayer")
            .getMethod("UnitySendMessage", String::class.java, String::class.java, String::class.java)
            .invoke(null, gameObject, method, message)
    }
}
