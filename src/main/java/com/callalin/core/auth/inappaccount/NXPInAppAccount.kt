/*
 * Keeps a list of previously signed-in sessions in encrypted shared preferences as a JSON array,
 * most recent first, and pushes a copy of the list to registered observers each time it is
 * rewritten. initialize must run before any cache call, because preferences is lateinit; it also
 * registers one session observer and one token-update listener. The session observer remembers the
 * current user id and drops that account from the cache when the session becomes null, unless
 * clearCurrentSession set the flag beforehand. A token update for a cached account that is not the
 * current session is kept as a refreshed copy, which getTokenRefreshedAccount hands out once. The
 * finalizer unregisters both listeners and resets the in-memory state.
 */
package com.callalin.core.auth.inappaccount

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NPTEncryptedSharedPreferences
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXJsonUtil
import com.callalin.core.util.NXToyApplicationInfoUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.NXPFinalizer
import java.util.concurrent.CopyOnWriteArrayList

internal object NXPInAppAccount {
    private const val INAPP_ACCOUNT_INFO_LIST = "InAppAccountInfoList"
    private const val INAPP_ACCOUNT_ALREADY_MIGRATED = "InAppAccountAlreadyMigrated"

    /**
     * A copy-on-write list lets notifyToObserver iterate while an observer adds or removes itself
     * inside onChange, without a ConcurrentModificationException.
     */
    private val inAppAccountObserverList: MutableList<NXPInAppAccountObserver> = CopyOnWriteArrayList()

    /**
     * Nulling both listener fields lets a later initialize register them again, since the add
     * methods return early while a field is set. The persisted preferences are left untouched, so
     * the account list and the migrated flag survive.
     */
    private val finalizer = NXPFinalizer {
        toySessionObserver?.let {
            NXToySessionManager.getInstance().removeToySessionObserver(it)
        }
        toySessionObserver = null

        toyTokenUpdateObserver?.let {
            toyTokenUpdatePublisher.removeToyTokenUpdateEventListener(it)
        }
        toyTokenUpdateObserver = null

        maxCacheableCount = 0
        cachedCurrentUserId = ""
        didSendClearUserEvent = false
        tokenRefreshedSession = null

        inAppAccountObserverList.clear()
    }

    /**
     * Every read or write below throws UninitializedPropertyAccessException until initialize has
     * assigned this.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * Only handed back through maxCacheableCount(); the save path here does not trim the list to
     * it.
     */
    private var maxCacheableCount: Int = 0

    private var toySessionObserver: NXPToySessionObserver? = null

    private var toyTokenUpdateObserver: NXPToyTokenUpdateEvent? = null

    private val toyTokenUpdatePublisher: NXPToyTokenEventPublisher = NXPToyTokenEventPublisherImpl

    /**
     * userId of the last non-null session seen by the session observer, used to find which cached
     * account to drop when the session goes null.
     */
    private var cachedCurrentUserId: String = ""

    /**
     * Set by clearCurrentSession so that the next null session leaves the current account in the
     * cache; consumed and reset by that null callback.
     */
    private var didSendClearUserEvent = false

    /**
     * Holds only the latest refresh; a second token update for another cached account overwrites
     * the first before it is read.
     */
    private var tokenRefreshedSession: NXToySession? = null

    fun getFinalizer(): NXPFinalizer = finalizer

    /**
     * A repeated call replaces preferences and rereads the count, but the null guards keep the
     * listeners from being added twice.
     */
    fun initialize(applicationContext: Context) {
        preferences = NPTEncryptedSharedPreferences(applicationContext, "encryptedInAppAccountInfoPref")
        maxCacheableCount = NXToyApplicationInfoUtil.getInAppChangeAccountCount(applicationContext)

        addToySessionObserver()
        addToyTokenUpdateObserver()
    }

    private fun addToySessionObserver() {
        if (toySessionObserver != null) return

        val newToySessionObserver = object : NXPToySessionObserver {
            // Tracks the current user; when the session is cleared without clearCurrentSession(),
            // the previously current account is dropped from the cache.
            private fun clearCacheIfNeeded(toySession: NXToySession?) {
                if (toySession != null) {
                    cachedCurrentUserId = toySession.userId
                    return
                }

                // Example: after user A signs in, cachedCurrentUserId is A. clearCurrentSession
                // then a null session keeps A cached and resets the flag. A null session without
                // that call removes A's entry.
                if (didSendClearUserEvent) {
                    didSendClearUserEvent = false
                } else {
                    val currentAccount = getCachedAccount(cachedCurrentUserId)
                    if (currentAccount != null) {
                        removeCachedAccount(currentAccount)
                    }
                }

                cachedCurrentUserId = ""
            }

            override fun onChange(toySession: NXToySession?) {
                clearCacheIfNeeded(toySession)
            }

            override fun onUpdate(toySession: NXToySession) {
                clearCacheIfNeeded(toySession)
            }
        }
        NXToySessionManager.getInstance().addToySessionObserver(newToySessionObserver)

        toySessionObserver = newToySessionObserver
    }

    private fun addToyTokenUpdateObserver() {
        if (toyTokenUpdateObserver != null) return

        val newToyTokenUpdateObserver = object : NXPToyTokenUpdateEvent {
            override fun onDeleteToken(guid: String?, npToken: String) {
                com.callalin.core.toylog.ToyLog.dd("newToyTokenUpdateObserver onDeleteToken guid = $guid, npToken = $npToken")
                if (guid == null) return

                // Token events for the current valid session are ignored, so only other cached
                // accounts are ever removed here.
                if (guid == NXToySessionManager.getInstance().validSession?.userId) {
                    return
                }

                getCachedAccount(guid)?.run {
                    removeCachedAccount(this)
                }
            }

            override fun onUpdateToken(guid: String?, npToken: String) {
                com.callalin.core.toylog.ToyLog.dd("newToyTokenUpdateObserver onUpdateToken guid = $guid, npToken = $npToken")
                if (guid == null) return
                val toySession = NXToySessionManager.getInstance().validSession

                if (guid == toySession?.userId) {
                    return
                }

                getCachedAccount(guid)?.run {
                    // The cached entry itself is not rewritten; the copy waits in
                    // tokenRefreshedSession until getTokenRefreshedAccount reads it.
                    tokenRefreshedSession = copyWith(npToken)
                }
            }
        }
        toyTokenUpdatePublisher.addToyTokenUpdateEventListener(newToyTokenUpdateObserver)

        toyTokenUpdateObserver = newToyTokenUpdateObserver
    }

    private fun getEditor() = preferences.edit()

    private fun notifyToObserver(cachedAccountList: List<NXToySession>) {
        for (observer in inAppAccountObserverList) {
            observer.onChange(cachedAccountList)
        }
    }

    fun addObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.add(observer)
    }

    fun removerObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.remove(observer)
    }

    fun getCachedAccountList(): List<NXToySession> {
        // A missing key reads as an empty array, and a parse failure is logged and yields an empty
        // list, so callers never get null.
        val originalJsonString = preferences.getString(INAPP_ACCOUNT_INFO_LIST, null) ?: "[]"
        val cachedNXToySessionList: List<NXToySession>? = try {
            NXPJsonUtil.serializeNullsGson.fromJson<List<NXToySession>>(
                originalJsonString,
                object : TypeToken<List<NXToySession>>() {}.type
            )
        } catch (e: Exception) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "NXPJsonUtil.fromObject exception $e\n originalJsonString:$originalJsonString"
            )
            null
        }
        return cachedNXToySessionList ?: emptyList()
    }

    /**
     * Like isCachedAccount and getCachedAccount, this reparses the whole stored list on every
     * call; no in-memory copy is kept.
     */
    fun getCachedCount(): Int {
        return getCachedAccountList().size
    }

    fun isCachedAccount(guid: String): Boolean {
        return getCachedAccountList().any {
            it.userId == guid
        }
    }

    fun getCachedAccount(guid: String): NXToySession? {
        return getCachedAccountList().firstOrNull {
            it.userId == guid
        }
    }

    fun saveInAppAccountCache(toySession: NXToySession) {
        val cachedNXToySessionList: MutableList<NXToySession> = getCachedAccountList().toMutableList()
        // remove matches by equals, not by userId, and the session is then inserted at index 0.
        // For example, saving A into [B, A] gives [A, B].
        cachedNXToySessionList.remove(toySession)
        cachedNXToySessionList.add(0, toySession)

        // commit writes synchronously. If serialization returns null, the "[]" fallback stores an
        // empty list in place of the accounts.
        getEditor().putString(
            INAPP_ACCOUNT_INFO_LIST,
            NXJsonUtil.toJsonString(cachedNXToySessionList) ?: "[]"
        ).commit()

        // Observers receive a read-only copy, so they cannot change the list being written.
        notifyToObserver(cachedNXToySessionList.toList())
    }

    fun updateInAppAccountCache(toySession: NXToySession) {
        val cachedNXToySessionList: MutableList<NXToySession> = getCachedAccountList().toMutableList()
        // The matching entry keeps its position. With no match, the unchanged list is still
        // written back and observers are still notified.
        cachedNXToySessionList.indexOfFirst {
            it.userId == toySession.userId
        }.takeIf { it != -1 }?.run {
            cachedNXToySessionList[this] = toySession
        }

        getEditor().putString(
            INAPP_ACCOUNT_INFO_LIST,
            NXJsonUtil.toJsonString(cachedNXToySessionList) ?: "[]"
        ).commit()

        notifyToObserver(cachedNXToySessionList.toList())
    }

    fun removeCachedAccount(toySession: NXToySession) {
        val cachedNXToySessionList: MutableList<NXToySession> = getCachedAccountList().toMutableList()
        // Matching uses equals, so the argument must equal a stored element; the callers here pass
        // the element returned by getCachedAccount.
        cachedNXToySessionList.remove(toySession)

        getEditor().putString(
            INAPP_ACCOUNT_INFO_LIST,
            NXJsonUtil.toJsonString(cachedNXToySessionList) ?: "[]"
        ).commit()

        notifyToObserver(cachedNXToySessionList.toList())
    }

    fun removeAllCachedAccount() {
        // The next getCachedAccountList reads the missing key as an empty list; the migrated flag
        // is kept.
        getEditor().remove(INAPP_ACCOUNT_INFO_LIST).commit()

        notifyToObserver(emptyList())
    }

    // Returns the session refreshed by the last token update and resets it.
    fun getTokenRefreshedAccount(): NXToySession? {
        // Read-and-clear, so a given refreshed session is returned at most once.
        val tmpTokenRefreshedSession = tokenRefreshedSession
        tokenRefreshedSession = null
        return tmpTokenRefreshedSession
    }

    fun alreadyMigrated(): Boolean = preferences.getBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, false)

    fun migrateInAppAccountCache(toySession: NXToySession) {
        saveInAppAccountCache(toySession)
        // The flag is committed only after the account list has been saved.
        getEditor().putBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, true).commit()
    }

    fun clearCurrentSession() {
        // The flag is set before the null update so that a null-session callback raised by it
        // keeps the account cached.
        didSendClearUserEvent = true
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    fun maxCacheableCount(): Int = maxCacheableCount
}
