package kr.co.callalin.npaccount.policy.impl

import android.app.Activity
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy
import kr.co.callalin.toy.listener.NPListener

/**
 * The phone-number policy on the Bolt server.
 */
class NXPPhoneNumberPolicyImplV2 : NXPPhoneNumberPolicy {
    override fun putPolicy(phoneNumber: String?, listener: NPListener?) = postPolicyRequest(
        "/sdk/putPhoneNumberPolicy.nx", mapOf("phoneNumber" to phoneNumber.orEmpty()), NXToyPhoneNumberPolicyResult::class.java, listener
    )

    override fun deletePolicy(phoneNumber: String?, listener: NPListener?) = postPolicyRequest(
        "/sdk/deletePhoneNumberPolicy.nx", mapOf("phoneNumber" to phoneNumber.orEmpty()), NXToyPhoneNumberPolicyResult::class.java, listener
    )

    override fun getPolicy(activity: Activity?, phoneNumber: String?, listener: NPListener?) = postPolicyRequest(
        "/sdk/getPhoneNumberPolicy.nx", mapOf("phoneNumber" to phoneNumber.orEmpty()), NXToyPhoneNumberPolicyResult::class.java, listener
    )
}
