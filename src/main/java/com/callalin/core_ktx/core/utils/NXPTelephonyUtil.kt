/*
 * Reads SIM and network details from the system TelephonyManager: it splits the SIM operator code
 * into its country and network parts and fetches the line-1 phone number and the network operator
 * name. Each call looks up the service from the given Context again and keeps no state. Missing
 * values come back as null or an empty string.
 */
package com.callalin.core_ktx.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

object NXPTelephonyUtil {

    fun getMcc(context: Context): String? {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simOperator = tm.simOperator

        // The SIM operator string is the 3-digit MCC followed by the MNC, e.g. "44010" gives
        // "440"; fewer than 3 characters gives null.
        return if (simOperator.isNullOrEmpty() || simOperator.length < 3)
            null
        else if (simOperator.length == 3) // MCC만 있는 경우
            simOperator
        else
            simOperator.substring(0, 3)
    }

    fun getMnc(context: Context): String? {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simOperator = tm.simOperator

        // Needs at least 5 characters (3 MCC plus 2 MNC) and returns everything after the MCC,
        // e.g. "44010" gives "10".
        return if (simOperator.isNullOrEmpty() || simOperator.length < 5)
            null
        else
            simOperator.substring(3)
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getPhoneNumber(context: Context): String {
        val tMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var phoneNum = ""

        // Reading line1Number can throw SecurityException without phone permission; the result
        // then stays "", as it does when the number is null.
        try {
            val phone = tMgr.line1Number

            if (phone != null)
                phoneNum = phone
        } catch (e: SecurityException) {
            ToyLog.e(DefaultCategory.COMMON,"SecurityException occurred while calling the getLine1Number method.")
        }

        ToyLog.dd("getPhoneNumber:$phoneNum")
        return phoneNum
    }

    fun getNetworkOperatorName(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Falls back to "" when the operator name is null.
        return tm.networkOperatorName ?: ""
    }
}
