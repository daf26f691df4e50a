package com.callalin.core_ktx.core.android

import android.content.Context

/**
 * Gives an application configuration the context it reads from.
 */
fun interface NXPContextInterface {
    fun getApplicationContext(): Context
}
