/*
 * Picks a purchase confirmation dialog from a policy's status and relays the dialog's result to
 * the caller. Status 2 shows an age-check dialog whose policy validation is wired to putPolicy.
 * putPolicy reads the device's mobile country and network codes and sends them with the entered
 * birthday through NXPFundsSettlement. It then reports an error code, error text and subscription
 * status back to the dialog. Status 1 shows an item confirmation dialog without that step, and any
 * other status shows nothing and never calls the listener.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.policy.NXPFundsSettlement

class NUIFundsSettlement {

    /**
     * Answers through policyValidationCallback with a code, a text and a status. The status is 0
     * on a server error or a network failure and comes from the response result only on success.
     */
    private fun putPolicy(context: Context, birthday: String, policyValidationCallback: (Int, String, Int) -> Unit) {
        val telephonyUtil = NXPTelephonyUtil

        val mcc = telephonyUtil.getMcc(context)
        val mnc = telephonyUtil.getMnc(context)

        // Both codes fall back to 0 if either one fails to parse
        val (latestMcc, latestMnc) = try {
            // A missing code becomes 0 on its own; for example, mcc "450" with a null mnc gives
            // (450, 0).
            Pair(mcc?.toInt() ?: 0, mnc?.toInt() ?: 0)
        } catch (e: Exception) {
            Pair(0, 0)
        }

        NXPFundsSettlement.putFundsSettlementPolicy(latestMcc, latestMnc, birthday, object: NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse>{
            override fun onSuccess(response: NXPPutFundsSettlementPolicyResponse) {
                val errorCode = response.errorCode
                // Null error text is passed on as an empty string.
                val errorText = response.errorText ?: ""
                if(errorCode != NXToyErrorCode.SUCCESS.code){
                    policyValidationCallback(errorCode, errorText, 0)
                }else{
                    ToyLog.d("putPolicy: result - ${response.result}")
                    // A success response without a result reports status 0.
                    val status = response.result?.isSubscription ?: 0
                    policyValidationCallback(errorCode, errorText, status)
                }
            }

            // Network failures are reported in the same shape as server errors, with status 0.
            override fun onFailure(nxpError: NXPError) {
                val errorCode = nxpError.errorCode
                val errorText = nxpError.errorText ?: ""

                policyValidationCallback(errorCode, errorText, 0)
            }
        })
    }

    fun showFundsSettlement(activity: Activity, policy: NXPPolicy, itemName: String, itemDetailsList: List<String>, totalPrice: String, listener: (result: NXToyResult) -> Unit){
        val fundsSettlementItemName = itemName
        val fundsSettlementItemDetails = itemDetailsList
        val fundsSettlementTotalPriceInfo = totalPrice

        // The terms list is forwarded unchanged to whichever dialog is shown.
        val terms = policy.termsList
        val status = policy.status

        //case 1: ageCheck status
        if(status == 2) {
            val dialog = NUIFundsSettlementAgeCheckDialog.newInstance(activity, fundsSettlementItemName, fundsSettlementItemDetails, fundsSettlementTotalPriceInfo)
            dialog.setResultListener {
                listener(it)
            }
            // The dialog supplies the context, birthday and callback, so the request runs only
            // when the dialog invokes this.
            dialog.setPolicyValidation {
                    context, birthday, policyValidationCallback ->
                putPolicy(context, birthday, policyValidationCallback)
            }
            // Terms and listeners are all set before showDialog, so the dialog has them when it
            // appears.
            dialog.setPolicyTerms(terms)
            dialog.showDialog(activity, "NUIFundsSettlementAgeCheckDialog")

        }else if(status == 1) { // case 2: no checkAge status
            val dialog = NUIFundsSettlementItemConfirmDialog.newInstance(activity, fundsSettlementItemName, fundsSettlementItemDetails, fundsSettlementTotalPriceInfo)
            dialog.setResultListener {
                listener(it)
            }
            dialog.setPolicyTerms(terms)
            dialog.showDialog(activity, "NUIFundsSettlementItemConfirmDialog")

        }
    }
}
