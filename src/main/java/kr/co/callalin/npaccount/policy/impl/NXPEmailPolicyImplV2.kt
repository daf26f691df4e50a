package kr.co.callalin.npaccount.policy.impl

import android.content.Context
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult
import kr.co.callalin.toy.listener.NPListener

/**
 * The e-mail policy on the Bolt server: the user's e-mail subscribed (put) or taken out (delete),
 * and its state; each listener gets an NXToyEmailPolicyResult.
 */
class NXPEmailPolicyImplV2 {
    fun putPolicy(emailId: String?, listener: NPListener?) =
        postPolicyRequest("/sdk/putEmailPolicy.nx", mapOf("emailId" to emailId.orEmpty()), NXToyEmailPolicyResult::class.java, listener)

    fun deletePolicy(emailId: String?, listener: NPListener?) =
        postPolicyRequest("/sdk/deleteEmailPolicy.nx", mapOf("emailId" to emailId.orEmpty()), NXToyEmailPolicyResult::class.java, listener)

    fun getPolicy(context: Context, listener: NPListener?) =
        postPolicyRequest("/sdk/getEmailPolicy.nx", emptyMap(), NXToyEmailPolicyResult::class.java, listener)
}
