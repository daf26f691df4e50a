/*
 * Declares the policy operations that the push UI delegates: showing a permission notice and
 * fetching the phone number on an Activity, setting and listing push policies, mapping login terms
 * to policy terms, and putting or deleting phone-number and email policies. Each asynchronous
 * operation reports through a listener whose first argument is an NUIError.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

interface PolicyManagerDelegate {
    fun showPermissionNoticeDialog(activity: Activity, listener: (NUIError) -> Unit)

    fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: (NUIError, String) -> Unit)

    fun setPushPolicy(
        context: Context,
        pushPolicies: NUIPushPolicies?,
        listener: (NUIError) -> Unit
    )

    fun getPolicyTermsListFromLoginTermsList(
        loginTermsList: List<NXToyTerm>,
        phoneNumberPolicy: NXPPolicy?
    ): List<NXToyTerm>

    /**
     * Returns the status as an Int; the meaning of its values is not defined here.
     */
    fun getPolicyStatus(signUpTermsList: List<NXToyTerm>, policy: NXPPolicy): Int

    fun getPolicyListV2(
        context: Context,
        listener: (NUIError, List<NXPPolicy>) -> Unit
    )

    fun putPhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit)

    fun deletePhoneNumberPolicy(phoneNumber: String, listener: (NUIError, Int, Int, Int) -> Unit)

    fun putEmailPolicy(email: String, listener: (NUIError, Int, Int, Int) -> Unit)

    fun deleteEmailPolicy(email: String, listener: (NUIError, Int, Int, Int) -> Unit)
}
