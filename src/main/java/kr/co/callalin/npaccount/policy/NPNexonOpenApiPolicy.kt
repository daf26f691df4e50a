/*
 * Reads and switches an open API policy setting and reports the outcome through listener
 * callbacks. Each public method launches a coroutine on the main dispatcher, gets a Result from
 * the shared use case, converts it with a private extension, and passes it to the listener. Both
 * converters turn an NUIError into its own code, message and detail. They turn any other exception
 * into the not-eligible-for-feature code with a localized message, and success into code 0. Only
 * the get path attaches the returned state; the set paths report a bare result.
 */
package kr.co.callalin.npaccount.policy

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.listener.NPGetNexonOpenApiPolicyListener
import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult
import kr.co.callalin.toy.listener.NPListener

@ExcludeFromDocs
class NPNexonOpenApiPolicy internal constructor() {

    /**
     * One use-case instance per object, reused by all three public methods.
     */
    private val useCase = NUINexonOpenApiPolicy()

    private fun Result<NUINexonOpenApiEnable>.toNPNexonOpenApiPolicyResult(
        context: Context
    ): NPNexonOpenApiPolicyResult {
        // A null exceptionOrNull means success and falls through to the elvis branch below.
        return this.exceptionOrNull().run {
            this?.run {
                when (this) {
                    is NUIError -> {
                        NPNexonOpenApiPolicyResult(this.code, this.message, this.detail)
                    }
                    else -> {
                        // The original throwable appears only in this log line; the caller sees
                        // the generic not-eligible code, the localized message and an empty
                        // detail.
                        ToyLog.e(Policy.OPEN_API, "Unknown Error $this")
                        NPNexonOpenApiPolicyResult(
                            NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
                            NUILocaleManager.localizedContext(context).getString(
                                R.string.npres_policy_terms_not_using_msg),
                            ""
                        )
                    }
                }
            } ?: NPNexonOpenApiPolicyResult(0, "", "").apply {
                // getOrThrow cannot throw here because this branch runs only when the exception is
                // null; the success state is copied into the ResultSet.
                result = NPNexonOpenApiPolicyResult.ResultSet(this@toNPNexonOpenApiPolicyResult.getOrThrow().state)
            }
        }
    }

    /**
     * Uses the same error mapping as above but returns a plain NXToyResult, so success is just
     * code 0 with empty strings and no state.
     */
    private fun Result<NUINexonOpenApiEnable>.toNXToyResult(
        context: Context
    ): NXToyResult {
        return this.exceptionOrNull().run {
            this?.run {
                when (this) {
                    is NUIError -> {
                        NXToyResult(this.code, this.message, this.detail)
                    }
                    else -> {
                        ToyLog.e(Policy.OPEN_API, "Unknown Error $this")
                        NXToyResult(
                            NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
                            NUILocaleManager.localizedContext(context).getString(
                                R.string.npres_policy_terms_not_using_msg)
                        )
                    }
                }
            } ?: NXToyResult(0, "", "")
        }
    }

    fun getPolicy(context: Context, listener: NPGetNexonOpenApiPolicyListener) {
        // Because the scope uses Dispatchers.Main, listener.onResult is invoked on the main thread
        // once the use case returns.
        CoroutineScope(Dispatchers.Main).launch {
            listener.onResult(
                useCase.getPolicy(context, NXPPolicyManager.getInstance()).toNPNexonOpenApiPolicyResult(context)
            )
        }
    }

    fun setPolicy(activity: Activity, enable: Boolean, listener: NPListener) {
        CoroutineScope(Dispatchers.Main).launch {
            listener.onResult(
                (when (enable) {
                    // Here the Activity and the policy manager singleton go to the use case;
                    // enable selects enablePolicy, otherwise disablePolicy.
                    true -> useCase.enablePolicy(activity, NXPPolicyManager.getInstance())
                    false -> useCase.disablePolicy(activity, NXPPolicyManager.getInstance())
                }).toNXToyResult(activity)
            )
        }
    }

    /**
     * Unlike setPolicy, this accepts any Context and passes no policy manager, calling the direct
     * enable or disable methods of the use case.
     */
    fun setPolicyDirectly(context: Context, enable: Boolean, listener: NPListener) {
        CoroutineScope(Dispatchers.Main).launch {
            listener.onResult(
                (when (enable) {
                    true -> useCase.enablePolicyDirectly(context)
                    false -> useCase.disablePolicyDirectly(context)
                }).toNXToyResult(context)
            )
        }
    }
}
