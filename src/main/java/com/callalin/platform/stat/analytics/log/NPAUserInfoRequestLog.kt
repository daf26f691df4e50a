package com.callalin.platform.stat.analytics.log

import kr.co.callalin.npaccount.stats.analytics.NPAUserInfo

/**
 * Asks the message thread to put this user (none: no user) in the header of the logs made from now
 * on.
 */
class NPAUserInfoRequestLog(val userInfo: NPAUserInfo?) : NXPLog()
