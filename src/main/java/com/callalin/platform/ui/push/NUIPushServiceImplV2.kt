/*
 * Registers a device push token with the server, logs and acknowledges received pushes, and
 * acknowledges push clicks. A successful registration saves the token, a SHA-512 hash of the
 * npToken, the locale, the country and the save time in shared preferences. hasCache compares
 * those values against the current ones, so it can only return true after a successful
 * registerPush saved them less than a day ago. A failed registration removes the saved values, so
 * the next hasCache check returns false.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.math.abs

class NUIPushServiceImplV2: NUIPushService {
    /**
     * Locale and country are read once, when the instance is built, so saving and comparing both
     * use the values from construction time.
     */
    private val locale: String = NUILocaleManager.locale.localeCode
    private val country: String = NUILocaleManager.country.countryCode

    /**
     * Returns an empty string, never null, when the bundle is null or has no message id.
     */
    private fun parseMessageId(bundle: Bundle?): String {
        var messageId = ""
        bundle?.let {
            messageId = bundle.getString(MESSAGE_ID, "")
        }
        return messageId
    }

    private fun parsePushId(bundle: Bundle?): String {
        var pushId = ""
        bundle?.let {
            pushId = bundle.getString(PUSH_ID, "")
        }
        return pushId
    }

    /**
     * The npToken is stored only as a SHA-512 hash. A null npToken is hashed as an empty string,
     * just as in hasCache, so a null token matches a saved null token. The timestamp is saved as a
     * string of epoch milliseconds.
     */
    private fun savePushRegistrationConditionalValues(pushToken: String, npToken: String?) {
        var hashedNpToken = ""
        val map = HashMap<String, String>().apply {
            hashedNpToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes((npToken ?: "").toCharArray()))

            put("pushToken", pushToken)
            put("locale", locale)
            put("country", country)
            put("timeStamp", System.currentTimeMillis().toString())
            put("npToken", hashedNpToken)
        }

        NXToyCommonPreferenceController.getInstance().setPushRegistrationConditionalValues(map)
    }


    /**
     * The map always holds pushlogtype, contenttype, localpushflag and the activity-detection
     * fields. Each text field is added only when it is non-null and non-empty, so missing fields
     * leave out the key instead of sending blanks.
     */
    private fun sendPushReceiveLog(messageInfo: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo) {
        // Extra로는 Push에서 전달 받은 메시지 정보를 전달
        val map = buildMap<String, Any> {
            put("pushlogtype", "0")
            // A missing style or style type gives the string "null" here, because toString is
            // called on a null value.
            put("contenttype", messageInfo.styleInfo?.styleType?.type.toString())
            if (messageInfo!!.svcId?.isNotEmpty() == true) put("toyserviceid", messageInfo!!.svcId)
            if (messageInfo!!.pushId?.isNotEmpty() == true) put("pushid", messageInfo!!.pushId)
            if (messageInfo!!.metaString?.isNotEmpty() == true) put("meta", messageInfo!!.metaString)
            if (messageInfo!!.body?.isNotEmpty() == true) put("body", messageInfo!!.body)
            if (messageInfo!!.subject?.isNotEmpty() == true) put("subject", messageInfo!!.subject)
            if (messageInfo!!.bigContentText?.isNotEmpty() == true) put("bigcontenttext", messageInfo!!.bigContentText)
            if (messageInfo!!.bigContentTitle?.isNotEmpty() == true) put("bigcontenttitle", messageInfo!!.bigContentTitle)
            if (messageInfo!!.url?.isNotEmpty() == true) put("contenturl", messageInfo!!.url)
            if (messageInfo!!.sound?.isNotEmpty() == true) put("push_sound", messageInfo!!.sound)
            if (messageInfo!!.iconUrl?.isNotEmpty() == true) put("iconurl", messageInfo!!.iconUrl)

            if (messageInfo!!.console?.isNotEmpty() == true) put("console", messageInfo!!.console)
            messageInfo!!.bigPictureImageInfo?.let {
                if (it.imgUrl?.isNotEmpty() == true) put("thumbnail", it.imgUrl!!)
            }

            val abGroupStr = messageInfo.abGroup
            // The abgroup entry is sent as an Int only when the text passes isDigitsOnly. For
            // example, "3" is sent as 3, while "A" is left out.
            if (abGroupStr != null && abGroupStr.isDigitsOnly()) {
                put("abgroup", abGroupStr.toInt())
            }

            if (messageInfo.pushSourceType?.isNotEmpty() == true) put("pushsourcetype", messageInfo.pushSourceType)

            put("localpushflag", "0") /* 로컬 Push 수신/처리 여부 (로컬 Push : 1, 0 : 서버 푸시) */
            put("isactivitydetection", if(activityDetectionInfo.isActivityDetection) 1 else 0 ) /* 활성화 상태 플래그 값 (활성 : 1, 비활성 : 0) */
            put("servertoclienttime", activityDetectionInfo.serverToClientTime) /* 서버 발송 시간 */
            put("notificationtime", activityDetectionInfo.notificationTime) /* 노티피케이션 노출 시간 */
            put("notificationactioninfo", activityDetectionInfo.getActionInfo()) /* 노티피케이션 액션 정보 */
            put("ispushtimeout", if(activityDetectionInfo.isPushTimeout) 1 else 0) /* Push Timeout 초과 여부 (초과 : 1, 초과 X : 0) */
        }

        // The log fields and the full message map are passed as separate arguments.
        NXPPush.sendPushLog(map, message = messageInfo.asMap())
    }


    override fun handlePushClickEvent(context: Context, bundle: Bundle) {
        val pushId = parsePushId(bundle)
        val messageId = parseMessageId(bundle)

        // The click ack needs a push id, but the message id is passed even when it is empty.
        if (pushId.isNotEmpty()) {
            NXPPush.sendClickEventAck(pushId, messageId)
        }
    }

    override fun handlePushReceiveEvent(
            context: Context,
            message: NUINotificationMessage,
            activityDetectionInfo: NUIActivityDetectionLogInfo
    ) {
        // The receive log is always sent first. The ack follows only when the message carries a
        // non-empty push id.
        sendPushReceiveLog(message, activityDetectionInfo)

        if (message.pushId?.isNotEmpty() == true) {
            NXPPush.sendAck(message.asMap())
        }
    }

    override fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean {
        var result = false
        val values: Map<String, String> = NXToyCommonPreferenceController.getInstance().pushRegistrationConditionalValues

        if (values.isNotEmpty()) {
            try {
                val npToken = values["npToken"]
                val currentNpTokenSha512 = NXCrypto.sha512(NXByteUtil.charArrayToBytes((currentNpToken ?: "").toCharArray()))
                // A missing timeStamp throws here, and a non-numeric one throws in toLong. The
                // catch below logs either error and leaves the result false.
                val timeStamp = values["timeStamp"]!!
                // Integer division turns the gap into whole days. A gap of 23h59m gives 0 and can
                // hit the cache, while 24h gives 1 and misses it. abs also lets a timestamp up to
                // a day in the future count as 0.
                val timeDiff = abs(System.currentTimeMillis() - timeStamp.toLong()) / (1000 * 60 * 60 * 24)

                result = pushToken == values["pushToken"]
                        && currentNpTokenSha512 == npToken
                        && locale == values["locale"]
                        && country == values["country"]
                        && timeDiff < 1
            } catch (exception: Exception) {
                ToyLog.e(Push.PUSH, "hasCache exception occurred:$exception")
            }
        }

        return result
    }

    override fun registerPush(context: Context, pushToken: String, npToken: String?, npListener: ((NUIError) -> Unit)?) {
        NXPPush.registerPush(pushToken, npToken, object : NXPNetworkCallback<NXPEmptyResponse> {
            // Values are saved only after the server accepts the token. The listener gets error
            // code 0 with empty text to mean success.
            override fun onSuccess(response: NXPEmptyResponse) {
                savePushRegistrationConditionalValues(pushToken, npToken)
                npListener?.invoke(NUIError(0, ""))
            }

            override fun onFailure(nxpError: NXPError) {
                ToyLog.d(Push.PUSH, "RegisterPush request was failed. \n" + nxpError.toJsonString())
                // When the server reports a duplicated token, the local instance id is deleted.
                // The saved values are cleared on every failure, so a later hasCache check will
                // miss and registration will run again.
                if (nxpError.errorCode == NUIPushErrorCode.DuplicatedToken.value) {
                    NUIFcmUtil.deleteInstanceId(true)
                }
                NXToyCommonPreferenceController.getInstance().removePushRegistrationConditionalValues()
                npListener?.invoke(NUIError(nxpError.errorCode, nxpError.errorText ?: ""))
            }
        })
    }

    companion object {
        /**
         * The click bundle is searched for the message id under this key, and an absent key gives
         * an empty string.
         */
        private const val MESSAGE_ID = "google.message_id"
        private const val PUSH_ID = "pushId"
    }
}
