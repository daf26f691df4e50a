/*
 * Keeps one shared object over a cache of saved accounts held by NUIInAppAccount, turning cached
 * sessions into NPInAppAccountInfo records and letting callers list, switch to, save or remove
 * them. Switching looks up the cached session by guid, rejects missing or already active accounts,
 * briefly installs that session's credential, fetches its terms list with it, then discards the
 * credential and reports a ToyLoginResult with provider info. Removal posts a logout request for
 * each removed session without waiting for a reply. Registered observers get a freshly built
 * account list on the main scope whenever the cache reports a change.
 */
package kr.co.callalin.npaccount.auth.inappaccount

import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.NXPFinalizer
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.inappaccount.NUIInAppAccount
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import android.content.Context
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo
import java.util.concurrent.CopyOnWriteArrayList

@ExcludeFromDocs
class NPInAppAccount {
    companion object {
        /**
         * Volatile so the unlocked first read in getInstance sees an instance published by another
         * thread.
         */
        @Volatile
        private var instance: NPInAppAccount? = null

        /**
         * Clearing the reference makes the next getInstance build a new object, with a new
         * NUIInAppAccount and an empty observer list.
         */
        val finalizer = NXPFinalizer {
            instance = null
        }

        @JvmStatic
        fun getInstance(): NPInAppAccount {
            // Double-checked locking: the outer read skips the lock once created, and the inner
            // recheck keeps two threads that both saw null from creating two instances.
            return instance ?: synchronized(this) {
                instance ?: NPInAppAccount().also {
                    instance = it
                }
            }
        }
    }

    private val nuiInAppAccount = NUIInAppAccount()

    /**
     * Copy-on-write, so a notification loop walks a snapshot while observers are added or removed
     * from other threads.
     */
    internal val observerList = CopyOnWriteArrayList<NPInAppAccountObserver>()

    init {
        val npInAppAccount = this
        // Each cache change launches a new MainScope coroutine, so observers run on the main
        // thread and receive the list as rebuilt when the coroutine runs.
        nuiInAppAccount.addInAppAccountObserver {
            MainScope().launch {
                npInAppAccount.observerList.forEach { it.didChangeCache(npInAppAccount.getInAppAccountInfoList()) }
            }
        }
    }

    /**
     * A positive nexonSn becomes its decimal text and anything else gives an empty string, e.g.
     * 12345 gives "12345" while 0 gives "".
     */
    private fun findPlatformUserId(nexonSession: NXToySession) : String {
        val nexonSN = nexonSession.nexonSn

        return if (nexonSN > 0L) {
            nexonSN.toString()
        } else {
            ""
        }
    }

    private fun getCachedAccount(guid: String): NXToySession? {
        return nuiInAppAccount.getCachedAccount(guid)
    }

    /**
     * One info per session, in input order; a null emailId becomes "" before masking, and the
     * caller gets a read-only copy.
     */
    private fun inAppAccountInfoListWithSession(nxToySessionList: List<NXToySession>) : List<NPInAppAccountInfo> {
        val result = ArrayList<NPInAppAccountInfo>()

        nxToySessionList.forEach {
            val email = it.emailId ?: ""
            val guid = it.userId
            val npToken = it.nptoken
            val maskedEmail = NXStringUtil.getMaskedEmail(email)
            val authType = it.type
            val platformUserId = findPlatformUserId(it)

            result.add(NPInAppAccountInfo(guid, npToken, email, maskedEmail, authType, platformUserId))
        }

        return result.toList()
    }

    /**
     * Returns false for an observer already present by equality, otherwise the result of the add.
     */
    fun addInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean {
        return if (observerList.contains(observer)) {
            false
        } else {
            observerList.add(observer)
        }
    }

    fun changeInAppAccount(
        context: Context,
        guid: String,
        listener: (ToyLoginResult, NXPProviderAuthenticationInfo?) -> Unit
    ) {
        // An unknown guid ends here with INVALID_NPSN and a localized message, reported
        // synchronously without any network request.
        val session = getCachedAccount(guid)
        if (session == null) {
            // 해당 guid 에 해당하는 auth 계정이 없을 경우

            val loginResult = ToyLoginResult(
                NXToyErrorCode.INVALID_NPSN.value,
                NUILocaleManager.localizedContext(context)
                    .getString(R.string.npres_inapp_change_account_invalid_npsn),
                "",
                0
            )

            listener.invoke(loginResult, null)

            return
        }

        val currentSession = NXToySessionManager.getInstance().validSession
        // Matching userId means the chosen account is the one already logged in, so ALREADY_LOGIN
        // is returned and no request is made.
        if (currentSession != null && currentSession.userId == session.userId) {
            // 이미 로그인 되어 있을 경우

            val loginResult = ToyLoginResult(
                NXToyErrorCode.ALREADY_LOGIN.value,
                NUILocaleManager.localizedContext(context)
                    .getString(R.string.npres_already_login),
                "",
                0
            )

            listener.invoke(loginResult, null)

            return
        }

        val requestCredential = NXPAuthRequestCredential(session.userId, session.nptoken)
        // The cached account's credential is installed before the terms request so the request
        // runs as that account; onResult discards it first on every path.
        NXToySessionManager.getInstance().onUpdateCredential(requestCredential)
        NXPTermsManager.getInstance()
            .getTermsList(requestCredential, object : NUILegacyListener {
                // Copies tokens, codes and Nexon user fields from the chosen session into a fresh
                // ToyLoginResult, together with the terms list.
                private fun createToyLoginResult(
                    nexonSession: NXToySession,
                    termList: List<NXToyTerm>
                ): ToyLoginResult {
                    val loginResult = ToyLoginResult()

                    loginResult.apply {
                        result.guid = nexonSession.userId
                        result.termsAgree = termList
                        result.sessionToken = nexonSession.sessionToken
                        result.npaCode = nexonSession.npaCode
                        result.umKey = nexonSession.umKey
                        result.loginResultType = nexonSession.signInResultType.value
                        result.npToken = nexonSession.nptoken
                        result.nkUserInfo = NexonUserInfo().apply {
                            NexonSN = nexonSession.nexonSn
                            MainAuthLevel = nexonSession.nexonAuthLevel
                            NickName = nexonSession.nexonNickName
                        }
                    }

                    return loginResult
                }

                override fun onResult(result: NXToyResult) {
                    NXToySessionManager.getInstance().onDiscardCredential()

                    val errorCode = result.errorCode

                    // On failure the server's code, text and detail pass straight through with
                    // null auth info.
                    if (errorCode != NXToyErrorCode.SUCCESS.value) {
                        listener.invoke(
                            ToyLoginResult(
                                errorCode,
                                result.errorText,
                                result.errorDetail,
                                0
                            ),
                            null
                        )
                        return
                    }

                    // Prefers the account NUIInAppAccount reports as token-refreshed, falling back
                    // to the cached session, so both outputs carry the latest tokens.
                    val refreshedAccount = nuiInAppAccount.getTokenRefreshedAccount() ?: session
                    val authInfo = NXPProviderAuthenticationInfo(
                        refreshedAccount.type,
                        refreshedAccount.externalAuthId,
                        null,
                        refreshedAccount.emailId
                    )

                    // A success result is expected to be NXPTermsListByGameTokenResult; the cast
                    // throws if it is any other type.
                    val termsList = (result as NXPTermsListByGameTokenResult).result.termsAgree

                    listener.invoke(createToyLoginResult(refreshedAccount, termsList), authInfo)
                }
            })
    }

    fun checkCacheable(): Boolean {
        return nuiInAppAccount.checkCacheable()
    }

    fun clearCurrentUser() {
        nuiInAppAccount.clearCurrentUser()
    }

    /**
     * Rebuilt from the cached sessions on every call, so it reflects the cache at that moment.
     */
    fun getInAppAccountInfoList(): List<NPInAppAccountInfo> {
        return inAppAccountInfoListWithSession(nuiInAppAccount.getCachedAccountList())
    }

    fun isCachedAccount(guid: String): Boolean {
        return nuiInAppAccount.isCachedAccount(guid)
    }

    fun migrateCurrentUserToInAppAccountCache() {
        nuiInAppAccount.migrateCurrentUserToInAppAccountCache()
    }

    fun removeAllInAppAccountInfo() {
        // Each cached account gets a logout request with a null listener, so outcomes are not
        // observed, and the cache is cleared once all are posted.
        nuiInAppAccount.getCachedAccountList().forEach {
            val requestCredential = NXPAuthRequestCredential(it.userId, it.nptoken)
            val logoutRequest = NXToyLogoutSVCRequest(requestCredential, null)

            NXToyRequestPostman.getInstance().postRequest(logoutRequest, null)
        }

        nuiInAppAccount.removeAllCachedAccount()
    }

    fun removeInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean {
        return observerList.remove(observer)
    }

    /**
     * Returns false when the guid is not cached or cache removal fails; the logout is sent only
     * after removal succeeds, using the session read beforehand.
     */
    fun removeInAppAccountInfo(guid: String): Boolean {
        val session = nuiInAppAccount.getCachedAccount(guid)
        if (session == null) {
            ToyLog.dd("Not found session to guid : $guid")
            return false
        }

        return if (nuiInAppAccount.removeCachedAccount(guid)) {
            val requestCredential = NXPAuthRequestCredential(session.userId, session.nptoken)
            val logoutRequest = NXToyLogoutSVCRequest(requestCredential, null)

            NXToyRequestPostman.getInstance().postRequest(logoutRequest, null)

            true
        } else {
            false
        }
    }

    fun saveInAppAccountCache() {
        // Hands over the current valid session, which is null when no one is logged in.
        nuiInAppAccount.saveInAppAccountCache(NXToySessionManager.getInstance().validSession)
    }
}
