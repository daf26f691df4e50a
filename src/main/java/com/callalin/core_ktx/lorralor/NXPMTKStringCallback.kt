package com.callalin.core_ktx.lorralor

/** The host's sink for the survey module's log lines (MTKSDK.setLogger). */
fun interface NXPMTKStringCallback {
    fun op(message: String)
}
