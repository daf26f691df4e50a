package com.callalin.platform.stat.analytics.core

import kr.co.callalin.npaccount.stats.analytics.NPAUserInfo

/**
 * The signed-in user and the extra fields the game set for it, sent in every log's header.
 */
object NPAUserManager {
    @Volatile
    var userInfo: NPAUserInfo? = null

    val userExtraInfo: MutableMap<String, Any?> = LinkedHashMap()

    @JvmStatic
    fun getInstance() = this
}
