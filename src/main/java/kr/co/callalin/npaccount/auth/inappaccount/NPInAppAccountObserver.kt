package kr.co.callalin.npaccount.auth.inappaccount

import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo

/**
 * The game's observer of the in-app account cache: told the cached accounts each time the cache
 * changes (on the main thread).
 */
fun interface NPInAppAccountObserver {
    fun didChangeCache(inAppAccountInfoList: List<NPInAppAccountInfo>)
}
