/*
 * Wraps the NXPInAppAccount cache of saved login sessions for the UI and ties it to the current
 * valid session from NXToySessionManager. Most methods pass straight through. Clearing, migrating
 * and removing first check the current session, so the signed-in account is treated differently
 * from other cached ones.
 */
package com.callalin.platform.ui.auth.inappaccount

import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.auth.inappaccount.NXPInAppAccountObserver
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog

internal class NUIInAppAccount {
    fun addInAppAccountObserver(observer: NXPInAppAccountObserver) {
        NXPInAppAccount.addObserver(observer)
    }

    /**
     * True while another account fits: 2 cached with a maximum of 3 gives true, and 3 of 3 gives
     * false.
     */
    fun checkCacheable(): Boolean {
        return NXPInAppAccount.getCachedCount() < NXPInAppAccount.maxCacheableCount()
    }

    /**
     * Does nothing when there is no valid session or when the current user is not cached.
     */
    fun clearCurrentUser() {
        NXToySessionManager.getInstance().validSession?.apply {
            if (NXPInAppAccount.isCachedAccount(userId)) {
                NXPInAppAccount.clearCurrentSession()
            }
        }
    }

    fun getCachedAccount(guid: String): NXToySession? {
        return NXPInAppAccount.getCachedAccount(guid)
    }

    fun getCachedAccountList(): List<NXToySession> {
        return NXPInAppAccount.getCachedAccountList()
    }

    /**
     * A refreshed session is written back into the cache before it is returned; null leaves the
     * cache untouched.
     */
    fun getTokenRefreshedAccount(): NXToySession? {
        val refreshedSession = NXPInAppAccount.getTokenRefreshedAccount()
        refreshedSession?.let {
            ToyLog.dd("RefreshedSession = ${refreshedSession}.toString()")
            NXPInAppAccount.updateInAppAccountCache(it)
        }
        return refreshedSession
    }

    fun isCachedAccount(guid: String): Boolean {
        return NXPInAppAccount.isCachedAccount(guid)
    }

    /**
     * Skipped once migration is done, when no one is signed in, or for a guest login.
     */
    fun migrateCurrentUserToInAppAccountCache() {
        if (NXPInAppAccount.alreadyMigrated()) return
        NXToySessionManager.getInstance().validSession?.apply {
            if (NXToyLoginType.LoginTypeGuest.value == this.type) return
            NXPInAppAccount.migrateInAppAccountCache(this)
        }
    }

    fun removeAllCachedAccount() {
        NXPInAppAccount.removeAllCachedAccount()
    }

    /**
     * Returns false, leaving the cache unchanged, for a null or empty id, for the signed-in user's
     * own id, or for an id that is not cached.
     */
    fun removeCachedAccount(guid: String?): Boolean {
        if (guid.isNullOrEmpty()) return false
        val currentUserID = NXToySessionManager.getInstance().validSession?.userId
        if (guid == currentUserID) return false
        val cachedAccount = NXPInAppAccount.getCachedAccount(guid) ?: return false
        NXPInAppAccount.removeCachedAccount(cachedAccount)
        return true
    }

    fun removeInAppAccountObserver(observer: NXPInAppAccountObserver) {
        NXPInAppAccount.removerObserver(observer)
    }

    fun saveInAppAccountCache(session: NXToySession?) {
        session?.let { NXPInAppAccount.saveInAppAccountCache(toySession = it) }
    }
}
