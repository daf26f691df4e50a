package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.model.NXToyTerm
import app.callback.o_2
import app.callback.q_2

/**
 * The asynchronous members report through their listener instead of a return value.
 */
interface PolicyManagerDelegate {
    fun showPermissionNoticeDialog(activity: Activity, listener: ((result: Any?) -> Unit))

    fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: o_2)

    fun setPushPolicy(
        context: Context,
        pushPolicies: NUIPushPolicies,
        listener: ((result: Any?) -> Unit)
    )

    fun getPolicyTermsListFromLoginTermsList(
        loginTermsList: List<NXToyTerm>,
        phoneNumberPolicy: NXPPolicy
    ): List<NXToyTerm>

    /**
     * Synchronous, unlike most members here; the status comes back as an Int.
     */
    fun getPolicyStatus(signUpTermsList: List<NXToyTerm>, policy: NXPPolicy): Int

    fun getPolicyListV2(
        context: Context,
        listener: o_2
    )

    fun putPhoneNumberPolicy(phoneNumber: String, listener: q_2)

    fun deletePhoneNumberPolicy(phoneNumber: String, listener: q_2)

    fun putEmailPolicy(email: String, listener: q_2)

    fun deleteEmailPolicy(email: String, listener: q_2)
}
