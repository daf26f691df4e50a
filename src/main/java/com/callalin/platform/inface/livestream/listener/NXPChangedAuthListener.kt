package com.callalin.platform.inface.livestream.listener

/**
 * Told whether the livestream connection is authenticated now (1) or not (0).
 */
fun interface NXPChangedAuthListener {
    fun onChanged(hasAuth: Int)
}
