/*
 * Holds the JSON reply from the beanfun app, with its keys mapped by the SerializedName
 * annotations.
 */
package kr.co.callalin.android.sns.beanfun

import com.google.gson.annotations.SerializedName

data class NUIBeanfunOpenIdResult(
    @SerializedName("AccessToken")
    val accessToken: String,

    @SerializedName("ResultCode")
    val resultCode: String,

    @SerializedName("ResultErrorMessage")
    val resultErrorMessage: String
)
