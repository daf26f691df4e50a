package kr.co.callalin.npaccount.policy.interfaces

import android.app.Activity
import kr.co.callalin.toy.listener.NPListener

/**
 * The phone-number (ad text message) policy: registering the user's number, taking it out, and
 * whether a number is registered; each listener gets an NXToyPhoneNumberPolicyResult.
 */
interface NXPPhoneNumberPolicy {
    fun putPolicy(phoneNumber: String?, listener: NPListener?)

    fun deletePolicy(phoneNumber: String?, listener: NPListener?)

    fun getPolicy(activity: Activity?, phoneNumber: String?, listener: NPListener?)
}
