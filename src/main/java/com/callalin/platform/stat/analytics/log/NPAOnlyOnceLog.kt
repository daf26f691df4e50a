package com.callalin.platform.stat.analytics.log

import com.callalin.core.android.NXPApplicationManager

/**
 * A log sent once per installation for its type: summary type 2.
 */
class NPAOnlyOnceLog(logType: String?, logBody: MutableMap<String, Any>?) : NXPLog(true, logType, 2, logBody) {
    /**
     * Marks the type sent; false when it was already.
     */
    fun checkAndSetOnlyOnceType(type: String?): Boolean {
        val store = NXPApplicationManager.getInstance().getSharedPreferences(PREFERENCE_NAME, 0)
        synchronized(NPAOnlyOnceLog::class.java) {
            val sentTypes = store.getStringSet(KEY_SENT_TYPES, emptySet()).orEmpty()
            if (type in sentTypes) return false
            store.edit().putStringSet(KEY_SENT_TYPES, sentTypes + type.orEmpty()).apply()
        }
        return true
    }

    private companion object {
        const val PREFERENCE_NAME = "NPAnalytics"
        const val KEY_SENT_TYPES = "onlyOnceTypes"
    }
}
