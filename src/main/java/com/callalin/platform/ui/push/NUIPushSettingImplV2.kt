/*
 * Fetches and updates push notification policies through NXPPushRequestManager, turning the
 * server's policy maps into an NUIPushPolicies object with an ad policy, a night policy and
 * per-category game policies. Successful fetches and posts both write the ad and night enable
 * flags into companion-object fields, which every instance in the process shares. setPolicy reads
 * that cache to validate a request, so when nothing is cached it first calls getPolicy and only
 * then runs validation and the post on the main dispatcher. Results and errors reach the caller
 * only through the optional listener callbacks.
 */
package com.callalin.platform.ui.push

import android.content.Context
import androidx.annotation.UiThread
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPGetPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPostPolicyRequest
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIPushSettingImplV2 : NUIPushSetting {


    /**
     * The context parameter is not read; the request locale comes from the common preference
     * controller.
     */
    override fun getPolicy(context: Context, listener: ((NUIError?, NUIPushPolicies?) -> Unit)?) {
        val locale = NXToyCommonPreferenceController.getInstance().locale
        val request = NXPGetPolicyRequest(locale)
        NXPPushRequestManager().enqueue(request, NXToyGetPolicyResult::class.java, object : NXPNetworkCallback<NXToyGetPolicyResult> {
            // Error text and detail fall back to empty strings, so the NUIError never carries null
            // for them.
            override fun onFailure(nxpError: NXPError) {
                ToyLog.d("get policy failed. errorCode:${nxpError.errorCode} message:${nxpError.errorText}")
                listener?.invoke(
                    NUIError(nxpError.errorCode, nxpError.errorText ?: "", nxpError.errorDetail ?: ""),
                    null
                )
            }

            override fun onSuccess(result: NXToyGetPolicyResult) {
                val policies = NUIPushPolicies()
                // Only keys "1" and "2" are kept; a policy under any other key is built and then
                // discarded.
                result.push?.policies?.forEach {
                    val policy = NUIPushPolicy(it.key, it.value.enable!!, it.value.name)

                    when (it.key) {
                        KEY_AD_PUSH_POLICY -> {
                            policies.adPolicy = policy
                        }
                        KEY_NIGHT_PUSH_POLICY -> {
                            policies.nightPolicy = policy
                        }
                    }
                }
                result.kind?.policies?.forEach {
                    policies.putGamePolicy(
                        NUIPushPolicy(
                            it.key,
                            it.value.enable!!,
                            it.value.name,
                            it.value.category!!
                        )
                    )
                }

                // Caching happens before the listener runs, so a setPolicy started from the
                // listener already sees the fresh ad flag.
                cachePushPolicies(policies)
                listener?.invoke(null, policies)
            }
        })
    }

    override fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        pushKey: String,
        listener: ((NUIError) -> Unit)?
    ) {
        val setPolicyRunnable = Runnable {
            val validError = validatePolicies(policies)
            if (validError != null) {
                listener?.invoke(validError)
                return@Runnable
            }

            val toyPolicyHashMap = makeToyPolicyParams(policies)
            val gamePolicyHashMap = makeGamePolicyParams(policies)

            val request = NXPPostPolicyRequest(toyPolicyHashMap, gamePolicyHashMap)
            NXPPushRequestManager().enqueue(request, NXPEmptyResponse::class.java, object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    cachePushPolicies(policies)
                    // Success is also reported as an NUIError, carrying NXToyErrorCode.SUCCESS and
                    // an empty message.
                    listener?.invoke(NUIError(NXToyErrorCode.SUCCESS.code, ""))
                }

                override fun onFailure(nxpError: NXPError) =
                    listener?.invoke(NUIError(nxpError.errorCode, nxpError.errorText ?: "", nxpError.errorDetail ?: "")) ?: Unit
            })
        }

        // Load the cached policy state first if it has not been fetched yet
        if (adPushEnabled == null) {
            // The fetch's result and error are ignored; if it fails, the cache stays null and
            // validation takes the stricter branch.
            getPolicy(context) { _, _ ->
                executeRunnable(setPolicyRunnable)
            }
        } else {
            executeRunnable(setPolicyRunnable)
        }

    }

    @UiThread
    private fun executeRunnable(setPolicyRunnable: Runnable) {
        // Each call creates a new scope on the main dispatcher, so the runnable, and the listener
        // it calls, run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            setPolicyRunnable.run()
        }
    }

    /**
     * The outcome depends on the cached server state, not just the submitted values. Example: with
     * cached ad true, submitting ad false and night true switches the night policy off in the
     * caller's object and returns null. With cached ad false or null, the same input returns
     * PushSettingNightPushViolation.
     */
    private fun validatePolicies(policies: NUIPushPolicies): NUIError? {
        val adPolicy = policies.adPolicy
        val nightPolicy = policies.nightPolicy
        if (adPushEnabled == true) {
            if (adPolicy != null && !adPolicy.enable) {
                policies.setEnableNightPolicy(false)
            }
            return null
        }

        if (isEmptyOrDisabled(adPolicy) && isEnabledPolicy(nightPolicy)) {
            val error = NUIPushErrorCode.PushSettingNightPushViolation
            return NUIError(error.value, error.message, error.message)
        }
        return null
    }

    /**
     * Maps each server key to its enable flag, e.g. ad enabled and night disabled give {"1": true,
     * "2": false}; a missing policy just leaves its key out.
     */
    private fun makeToyPolicyParams(policies: NUIPushPolicies): Map<String, Any> {
        val toyPolicyParams = mutableMapOf<String, Any>()
        val adPolicy = policies.adPolicy
        val nightPolicy = policies.nightPolicy
        ToyLog.dd("========  toyPush setting info ======")
        adPolicy?.let {
            ToyLog.dd("adPolicy index:${it.key} , isEnabled:${it.enable}")
            toyPolicyParams[it.key] = it.enable
        }
        nightPolicy?.let {
            ToyLog.dd("nightPolicy index:${it.key} , isEnabled:${it.enable}")
            toyPolicyParams[it.key] = it.enable
        }

        return toyPolicyParams
    }

    /**
     * Game policy keys are used as they are, so two policies with the same key leave only the last
     * one's flag.
     */
    private fun makeGamePolicyParams(policies: NUIPushPolicies): Map<String, Any> {
        val policyList = policies.getGamePolicyList()
        val gamePolicyParams = mutableMapOf<String, Any>()
        ToyLog.dd("========  gamePush setting info ======")
        policyList.forEach {
            ToyLog.dd("policy index:${it.key} , isEnabled:${it.enable}")
            gamePolicyParams[it.key] = it.enable
        }
        return gamePolicyParams
    }


    /**
     * A null ad or night policy leaves the earlier cached value untouched rather than clearing it.
     */
    private fun cachePushPolicies(policies: NUIPushPolicies) {
        val adPushPolicy = policies.adPolicy
        if (adPushPolicy != null) {
            adPushEnabled = adPushPolicy.enable
        }
        val nightPushPolicy = policies.nightPolicy
        if (nightPushPolicy != null) {
            nightPushEnabled = nightPushPolicy.enable
        }
        ToyLog.d("[cache Info] adPushEnabled:${adPushEnabled}  nightPushEnabled:${nightPushEnabled}")
    }

    private fun isEnabledPolicy(policy: NUIPushPolicy?): Boolean {
        return policy != null && policy.enable
    }

    private fun isEmptyOrDisabled(policy: NUIPushPolicy?): Boolean {
        return policy == null || !policy.enable
    }

    companion object {
        const val RESPONSE_PUSH = "push"
        const val RESPONSE_POLICIES = "policies"
        const val RESPONSE_KIND = "kind"
        const val RESPONSE_NAME = "name"
        const val RESPONSE_ENABLE = "enable"

        const val KEY_AD_PUSH_POLICY = "1"
        const val KEY_NIGHT_PUSH_POLICY = "2"

        /**
         * These flags live in the companion object, so they outlast any one instance; null means
         * no successful fetch or post has yet carried that policy.
         */
        private var adPushEnabled: Boolean? = null
        private var nightPushEnabled: Boolean? = null
    }
}
