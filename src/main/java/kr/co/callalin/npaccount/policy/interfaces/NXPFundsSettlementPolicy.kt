package kr.co.callalin.npaccount.policy.interfaces

import android.content.Context
import kr.co.callalin.toy.listener.NPListener

/**
 * The funds-settlement policy: the user's policy for the network's country, and the birthday
 * (year and month) the user confirms; each listener gets an NXToyFundsSettlementPolicyResult.
 */
interface NXPFundsSettlementPolicy {
    fun getPolicy(context: Context, listener: NPListener?)

    fun putPolicy(context: Context, birth: String?, listener: NPListener?)
}
