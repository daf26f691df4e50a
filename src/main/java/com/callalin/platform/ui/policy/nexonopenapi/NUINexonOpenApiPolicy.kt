/*
 * Turns a remote open-API consent setting on, off or reads it, first checking login and the policy
 * list, and asks for terms agreement when needed. The suspend methods return a Result, so failures
 * are not thrown. The usual order is checkLogin, then findPolicies to keep only type 6 policies,
 * then the delegate's getPolicyStatus to decide eligibility, then setPolicy to write the state
 * through the repository. rethrowError turns repository failures into NUIError, so callers see one
 * error type. The Directly variants skip the login and eligibility checks.
 */
package com.callalin.platform.ui.policy.nexonopenapi

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.policy.NXPNexonOpenApiPolicy
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.policy.nexonopenapi.view.NUINexonOpenApiPolicyDialog
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NUINexonOpenApiPolicy {
    private val repository = NXPNexonOpenApiPolicy()

    /**
     * Reads validSession at call time. A null session becomes an auth failure inside the Result
     * and is not thrown.
     */
    private fun checkLogin(): Result<Unit> {
        val session = NXToySessionManager.getInstance().validSession
        return if (session != null) {
            Result.success(Unit)
        } else {
            Result.failure(getInvalidAuthError())
        }
    }

    /**
     * Turns the delegate's callback into a suspend call. An error code of 0 means success, and any
     * other code fails with the error object itself.
     */
    private suspend fun findPolicies(
        context: Context,
        manager: PolicyManagerDelegate
    ): Result<List<NXPPolicy>> = suspendCancellableCoroutine { continuation ->
        val appContext = context.applicationContext
        manager.getPolicyListV2(appContext) { error, list ->
            if (error.code == 0) {
                // An empty filtered list still counts as success here; each caller decides that an
                // empty list means not eligible.
                val filteredList = list.filter { it.type == 6 }
                continuation.safeResume(Result.success(filteredList))
            } else {
                continuation.safeResume(Result.failure(error))
            }
        }
    }

    /**
     * State 1 maps to enabled, and any other value, such as the 2 written for false, maps to
     * disabled.
     */
    internal suspend fun checkEnableState(context: Context): Result<NUINexonOpenApiEnable> {
        return rethrowError(context) {
            repository.getPolicy().mapCatching {
                NUINexonOpenApiEnable(it.state == 1)
            }
        }
    }

    private suspend fun setPolicy(
        enable: NUINexonOpenApiEnable,
        context: Context
    ): Result<NUINexonOpenApiEnable> = rethrowError(context) {
        // On success it returns the requested value, not anything read back from the server.
        repository.setPolicy(enable.toNXPNexonOpenApiEnable()).map { enable }
    }

    private suspend fun acceptTerms(activity: Activity,
                                    terms: List<NXToyTerm>,
                                    loginTerms: List<NXToyTerm>): Result<NUIError> =
        suspendCancellableCoroutine { continuation ->
            NXPTermsManager.getInstance().showTermsAgreementFromPolicyDialog(activity, terms, loginTerms) {
                // The success Result still carries the callback's NUIError object, because the
                // callback reports its outcome as an error with a code.
                if (it.code == 0) { // success
                    continuation.safeResume(Result.success(it))
                } else {
                    continuation.safeResume(Result.failure(it))
                }
            }
        }

    suspend fun disablePolicy(
        context: Context,
        manager: PolicyManagerDelegate
    ): Result<NUINexonOpenApiEnable> {
        // runCatching turns every failure in the block into a failed Result: missing login, lookup
        // error, ineligibility or a setPolicy error.
        return runCatching {
            checkLogin().getOrThrow()

            val policies = findPolicies(context, manager).getOrThrow()

            if (policies.isEmpty()) {
                throw notEligibleForFeatureError(context)
            }

            // Only the first matching policy's status decides eligibility.
            val policy = policies[0]
            val loginTerms = NXToySessionManager.getInstance().session.loginTermsList

            // Status 0 rejects the call. Any other status disables the setting without asking for
            // terms.
            if (manager.getPolicyStatus(loginTerms, policy) == 0) {
                throw notEligibleForFeatureError(context)
            }

            val enable = NUINexonOpenApiEnable(false)

            setPolicy(enable, context).getOrThrow()
        }
    }

    /**
     * Does no login or eligibility check; errors come only from the repository, mapped by
     * rethrowError.
     */
    suspend fun disablePolicyDirectly(context: Context): Result<NUINexonOpenApiEnable> {
        val enable = NUINexonOpenApiEnable(false)
        return setPolicy(enable, context)
    }

    suspend fun enablePolicy(
        activity: Activity,
        manager: PolicyManagerDelegate
    ): Result<NUINexonOpenApiEnable> {
        // Login and lookup failures are returned unchanged, before the eligibility block below.
        val policies = runCatching {
            checkLogin().getOrThrow()

            val policies = findPolicies(activity, manager).getOrThrow()
            policies
        }.getOrElse { return Result.failure(it) }

        return runCatching {
            if (policies.isEmpty()) {
                throw notEligibleForFeatureError(activity)
            }

            val policy = policies[0]
            val loginTerms = NXToySessionManager.getInstance().session.loginTermsList

            // Status 0 rejects the call, 2 means terms must be agreed before enabling, and any
            // other status enables at once.
            when (manager.getPolicyStatus(loginTerms, policy)) {
                0 -> throw notEligibleForFeatureError(activity)
                2 -> {
                    // Collects terms from every matching policy, not just the first, and then
                    // drops those already agreed. For example, if two policies list three terms
                    // and one has isAgree 1, two terms are shown.
                    val terms = policies.map {
                        manager.getPolicyTermsListFromLoginTermsList(loginTerms, it)
                    }.flatten().filter {
                        it.isAgree != 1
                    }

                    acceptTerms(activity, terms, loginTerms)
                        .mapCatching {
                            setPolicy(NUINexonOpenApiEnable(true), activity).getOrThrow()
                        }.getOrElse {
                            // Any failure, whether a declined or failed agreement or a setPolicy
                            // error, is replaced by the generic operation-failed error, so the
                            // original code is lost.
                            return Result.failure(operationFailedError(activity))
                        }
                }
                else -> {
                    // This return leaves enablePolicy directly with setPolicy's Result as it is.
                    return setPolicy(NUINexonOpenApiEnable(true), activity)
                }
            }
        }
    }

    suspend fun enablePolicyDirectly(context: Context): Result<NUINexonOpenApiEnable> {
        val enable = NUINexonOpenApiEnable(true)
        return setPolicy(enable, context)
    }

    /**
     * Checks login and that at least one type 6 policy exists, but not getPolicyStatus, and then
     * reads the current state.
     */
    suspend fun getPolicy(
        context: Context,
        manager: PolicyManagerDelegate
    ): Result<NUINexonOpenApiEnable> {
        runCatching {
            checkLogin().getOrThrow()
            val policies = findPolicies(context, manager).getOrThrow()

            if (policies.isEmpty()) {
                throw notEligibleForFeatureError(context)
            }

            // The return inside runCatching's lambda leaves getPolicy directly, so
            // checkEnableState's Result is passed through unwrapped.
            return checkEnableState(context)
        }.getOrElse {
            return Result.failure(it)
        }
    }

    fun showPolicyDialog(activity: Activity, title: String, label: String, manager: PolicyManagerDelegate) {
        val dialog = NUINexonOpenApiPolicyDialog.newInstance(activity, title, label, NXPService.getAuthenticationEnvironment())
        // The delegate is set before showDialog is called.
        dialog.policyManagerDelegate = manager
        dialog.showDialog(activity, "NUINexonOpenApiPolicyDialog")
    }

    private fun getInvalidAuthError(): NUIError {
        return NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, "not logged in user.")
    }

    private fun invalidNetworkError(context: Context): NUIError {
        return NUIError(NXToyErrorCode.INVALID_NETWORK.code,
            NUILocaleManager.localizedContext(context).getString(R.string.npres_check_network))
    }

    private fun notEligibleForFeatureError(context: Context): NUIError {
        return NUIError(NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
            NUILocaleManager.localizedContext(context).getString(R.string.npres_policy_terms_not_using_msg))
    }

    private fun operationFailedError(context: Context): NUIError {
        return NUIError(NXToyErrorCode.CODE_POLICY_SETTING_OPERATION_FAILED.code,
            NUILocaleManager.localizedContext(context).getString(R.string.npres_push_sms_error))
    }

    /**
     * true is written as 1 and false as 2, which fits checkEnableState, where only 1 reads as
     * enabled.
     */
    private fun NUINexonOpenApiEnable.toNXPNexonOpenApiEnable(): NXPNexonOpenApiEnable =
        NXPNexonOpenApiEnable(if (state) 1 else 2)

    /**
     * Because the function is inline, the return at the end of onFailure leaves rethrowError with
     * the mapped error. A success passes through untouched.
     */
    private inline fun <T> rethrowError(context: Context, block: () -> Result<T>): Result<T> {
        return block().onFailure {
            // Network and operation exceptions get localized messages, and NXPError keeps its code
            // and text, with null fields turned into empty strings. NUIError passes through as it
            // is, and anything else becomes operation failed.
            val error = when (it) {
                is NXPNexonOpenApiPolicy.InvalidNetworkException -> invalidNetworkError(context)
                is NXPNexonOpenApiPolicy.OperationFailedException -> operationFailedError(context)
                is NXPError -> NUIError(it.errorCode, it.errorText.orEmpty(), it.errorDetail.orEmpty(), it.cause)
                is NUIError -> it
                else -> operationFailedError(context)
            }

            return Result.failure(error)
        }
    }
}
