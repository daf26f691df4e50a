/*
 * Drives an account-migration screen: it tracks email and password input to decide when a request
 * may be sent, runs sign-up, account-lookup and membership-link requests on the IO dispatcher, and
 * publishes outcomes through observable fields for the UI to bind. createOrGet tries a sign-up
 * first. A successful sign-up is reported as a need for email verification, while an
 * already-existing ID leads to a lookup that yields either a linked guid or a pending sign-up
 * user. fetchUserInfo runs only that lookup, and linkAccount ends the flow by setting
 * didCompleteMigration. Each public entry point clears error and raises isLoading before its
 * request, then lowers isLoading when it finishes.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.request.NXPArenaSignUpRequest
import kr.co.callalin.npaccount.auth.request.NXPGetGlobalUserNoByArenaLoginRequest
import kr.co.callalin.npaccount.auth.request.NXPLinkMembershipRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

class NUIArenaSignUpViewModel {

    /****************************************
     * Properties
     ****************************************/

    private var emailCache: CharSequence = ""
    /**
     * Last text reported by each listener; both listeners read both caches, so whichever field
     * changes last recomputes canRequest from the current pair.
     */
    private var passwordCache: CharSequence = ""

    val isLoading: ObservableBoolean = ObservableBoolean(false)
    /**
     * True only when the email is non-empty and the password has at least 8 characters: a
     * 7-character password gives false and an 8-character one gives true.
     */
    val canRequest: ObservableBoolean = ObservableBoolean(false)

    /**
     * The lookup fills only one of these two fields: the guid when the account is already linked,
     * otherwise pendingSignUpUser.
     */
    val arenaAccountLinkedGuid = ObservableField<String>()
    val error = ObservableField<NUIError>()
    val pendingSignUpUser = ObservableField<NUIPendingSignUpUser>()
    val didCompleteMigration = ObservableBoolean(false)


    /****************************************
     * Event Listener
     ****************************************/
    val emailTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            emailCache = sequence
            // Length 8 or more passes, because the check is strictly greater than 7.
            canRequest.set(emailCache.isNotEmpty() && passwordCache.length > 7)
        }
    }

    val passwordTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            passwordCache = sequence
            canRequest.set(emailCache.isNotEmpty() && passwordCache.length > 7)
        }
    }


    /****************************************
     * Suspend Functions
     ****************************************/
    private suspend fun requestSignUp(
        emailID: String,
        encryptedPassword: String,
        locale: String,
        uuid: String
    ): Result<NUIPendingSignUpUser> {
        // Keeps the synchronous post off the Main dispatcher that the public methods launch on.
        val result = withContext(Dispatchers.IO) {
            val arenaSignUpResult =
                NXToyRequestPostman.getInstance().postSyncRequest(
                    NXPArenaSignUpRequest(
                        emailID,
                        encryptedPassword,
                        locale,
                        uuid
                    )
                )

            // Both the Success code and the sign-up response type are required; a Success code on
            // any other result type becomes a failure carrying that code.
            if (arenaSignUpResult.errorCode == AuthErrorCode.Success.value && arenaSignUpResult is NXPArenaSignUpResponse) {
                // A missing globalUserNo becomes an empty string in the pending user.
                val globalUserNo = arenaSignUpResult.result.globalUserNo
                Result.success(
                    NUIPendingSignUpUser(
                        emailID,
                        globalUserNo ?: "",
                    )
                )
            } else {
                // Wrapping the code and text in NUIError lets createOrGet read the code back
                // through exceptionOrNull.
                Result.failure(
                    NUIError(
                        arenaSignUpResult.errorCode,
                        arenaSignUpResult.errorText
                    )
                )
            }
        }
        return result
    }

    private suspend fun requestUserInfo(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String
    ): Result<NXToyResult> {

        val result = withContext(Dispatchers.IO) {
            val userInfoResult =
                NXToyRequestPostman.getInstance()
                    .postSyncRequest(
                        NXPGetGlobalUserNoByArenaLoginRequest(
                            emailID,
                            encryptedPassword,
                            uuid,
                            uuid2
                        )
                    )

            // Same rule as the sign-up request, so a successful Result always holds an
            // NXPGetGlobalUserNoByArenaLoginResponse, which updateUserInfoResult relies on.
            if (userInfoResult.errorCode == AuthErrorCode.Success.value &&
                userInfoResult is NXPGetGlobalUserNoByArenaLoginResponse
            ) {
                Result.success(userInfoResult)
            } else {
                Result.failure(
                    NUIError(
                        userInfoResult.errorCode,
                        userInfoResult.errorText
                    )
                )
            }
        }
        return result
    }

    /**
     * Expects a Result from requestUserInfo, because the success value is cast without a check. A
     * failure that is not an NUIError sets no field.
     */
    private fun updateUserInfoResult(emailID: String, result: Result<NXToyResult>) {
        result.onSuccess {
            val response = it as NXPGetGlobalUserNoByArenaLoginResponse
            val guid = response.result.guid
            // A null or empty guid means no linked account, so a pending sign-up user is published
            // instead of the guid.
            if (guid.isNullOrEmpty()) {
                val globalUserNo = response.result.globalUserNo
                pendingSignUpUser.set(
                    NUIPendingSignUpUser(
                        emailID,
                        globalUserNo ?: "",
                    )
                )
            } else {
                arenaAccountLinkedGuid.set(guid)
            }
        }.onFailure {
            (it as? NUIError)?.let { error ->
                this.error.set(NUIError(error.code, error.message))
            }
        }
    }

    fun createOrGet(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String,
        locale: String,
    ) {
        // Each call launches a new coroutine on Main, so the observable fields are set from the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Reset VM status
            error.set(null)
            isLoading.set(true)

            // Reset linked guid
            arenaAccountLinkedGuid.set(null)

            // Try Sign up
            val arenaSignUpResult =
                requestSignUp(
                    emailID = emailID,
                    encryptedPassword = encryptedPassword,
                    uuid = uuid,
                    locale = locale
                )

            // A successful sign-up means no account existed. It is reported as an
            // ArenaAuthNeedEmailVerification error with an empty message, and pendingSignUpUser is
            // not set.
            if (arenaSignUpResult.isSuccess) {
                // There is no existing account.
                // It needs email verification process.
                error.set(NUIError(AuthErrorCode.ArenaAuthNeedEmailVerification.value, ""))

                isLoading.set(false)
                return@launch
            } else {
                // Handle error result.
                when (val signUpError = arenaSignUpResult.exceptionOrNull() as? NUIError) {
                    // A failure that is not an NUIError is only logged; error stays null and
                    // loading stops.
                    null -> {
                        // Unexpected error
                        ToyLog.e("unexpected arenaSignUpResult. original:$arenaSignUpResult")
                        isLoading.set(false)
                        return@launch
                    }
                    else -> {
                        // Only ArenaAuthAlreadyExistID switches to the lookup, reusing the same
                        // credentials and uuid values; any other code falls through to the generic
                        // error below.
                        if (signUpError.code == AuthErrorCode.ArenaAuthAlreadyExistID.value) {
                            val userInfoResult = requestUserInfo(
                                emailID = emailID,
                                encryptedPassword = encryptedPassword,
                                uuid = uuid,
                                uuid2 = uuid2
                            )
                            updateUserInfoResult(emailID = emailID, result = userInfoResult)
                            isLoading.set(false)
                            return@launch
                        }
                    }
                }
            }

            // Handle sign up error
            error.set(arenaSignUpResult.exceptionOrNull() as? NUIError)
            // Every sign-up failure code other than ArenaAuthAlreadyExistID reaches this point,
            // with its NUIError already published.
            isLoading.set(false)
            return@launch
        }
    }

    fun fetchUserInfo(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // Reset VM status
            error.set(null)
            isLoading.set(true)

            // Reset linked guid
            arenaAccountLinkedGuid.set(null)

            // Skips the sign-up attempt, so a failing lookup is published as the error and there
            // is no email-verification case.
            val userInfoResult = requestUserInfo(
                emailID = emailID,
                encryptedPassword = encryptedPassword,
                uuid = uuid,
                uuid2 = uuid2
            )
            updateUserInfoResult(emailID = emailID, result = userInfoResult)
            isLoading.set(false)
        }
    }

    fun linkAccount(memberID: String, prevGuid: String, prevMemberID: String) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)
            // The Arena login type is sent with the previous guid and member ID so the server can
            // tie the new membership to the prior account.
            val nexonToyLoginType = NXToyLoginType.LoginTypeNXArena.value

            val request = NXPLinkMembershipRequest(
                memberID,
                nexonToyLoginType,
                prevGuid,
                prevMemberID
            )

            val result = withContext(Dispatchers.IO) {
                NXToyRequestPostman.getInstance().postSyncRequest(request)
            }
            // Loading is cleared before the branch, so both the success and the error update see
            // isLoading false.
            isLoading.set(false)
            // Only the error code is checked here; unlike the other requests, the response type
            // does not matter.
            if (result.errorCode == AuthErrorCode.Success.value) {
                didCompleteMigration.set(true)
            } else {
                val error = NUIError(
                    result.errorCode,
                    result.errorText
                )

                // Qualified with the class name because the local val error shadows the observable
                // field.
                this@NUIArenaSignUpViewModel.error.set(error)
            }
        }
    }
}
