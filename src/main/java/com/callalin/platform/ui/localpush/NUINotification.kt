/*
 * Sends local notification requests to NUILocalPushService as Intents that carry an integer
 * "command" extra: 0 dispatches one item, 1 dispatches a list, 2 cancels one ID, 3 cancels an
 * array of IDs and 4 cancels all. onReceive handles a delivered notification. It reads the "id"
 * extra, loads the stored record through GNPersistent, saves it back marked confirmed, and then
 * passes it to sendReceiveClass. sendReceiveClass logs the push and forwards a Bundle to the class
 * name that initLocalPush saved, so initLocalPush has to run before any notification arrives.
 */
package com.callalin.platform.ui.localpush

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotification {

    fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        // A null bundle makes this comparison null == false, which is false, so the method
        // continues with a null id and looks up the key "null".
        if (bundle?.containsKey("id") == false) {
            ToyLog.d(category = Push.PUSH, message = "containsKey \"id\" not found.")
            return
        }
        val id: Int? = bundle?.getInt("id")

        val npsn = bundle?.getString("npsn")

        // Records are keyed by the notification ID as a string, so "$id" has to match the key that
        // was used when the record was saved.
        val dummy = GNPersistent.get(context, "$id")
        ToyLog.d(category = Push.PUSH, message = "NotificationData found ${dummy?.message}")
        // Mark the stored notification as confirmed
        val targetNotificationData = NUINotificationData(
            dummy?.notificationID ?: 0,
            dummy?.title,
            dummy?.message,
            dummy?.meta,
            dummy?.time,
            true
        )
        // If no record exists, this still saves an entry with ID 0 and null fields. pushType is
        // not passed, so the saved copy always has LOCAL_PUSH_TYPE_NOW.
        GNPersistent.safe(context, targetNotificationData)
        sendReceiveClass(context, targetNotificationData,npsn)
    }

    /**
     * Each cancel variant only builds the Intent; NUILocalPushService does the actual cancelling
     * when it handles command 2, 3 or 4.
     */
    fun cancel(context: Context, notificationID: Int) {
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra("command", 2)
        intent.putExtra("notification_id", notificationID)
        context.startService(intent)
    }

    fun cancel(context: Context, notificationIDs: IntArray) {
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra(
            "command",
            3
        )
        intent.putExtra("notification_ids", notificationIDs)
        context.startService(intent)
    }

    fun cancelAll(context: Context) {
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra(
            "command",
            4
        )
        context.startService(intent)
    }

    fun dispatch(context: Context, dataList: List<NUINotificationData>) {
        // Serializes the list to JSON and sends it as command 1. If serialization returns null,
        // "{}" is sent in its place.
        val jsonString = NXPJsonUtil.toJsonString(dataList) ?: "{}"
        dispatchList(context, jsonString)
    }

    fun dispatch(context: Context, data: NUINotificationData) {
        val jsonString = NXPJsonUtil.toJsonString(data) ?: "{}"
        dispatch(context, jsonString)
    }

    fun initLocalPush(context: Context, receiveClassName: String) {
        // Stores the class name that sendReceiveClass loads later, so it must be set before the
        // first notification is delivered.
        GNPersistent.saveReceiveClassName(context, receiveClassName)
    }

    /**
     * The base64Encoded flag is put on the Intent unchanged, so the service knows whether the text
     * fields still need decoding.
     */
    @JvmOverloads
    fun dispatch(
        context: Context,
        notificationDataString: String,
        base64Encoded: Boolean = false
    ) {
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra(
            "command",
            0
        )
        intent.putExtra(
            "notification_data",
            notificationDataString
        )
        intent.putExtra(
            "notification_base64_encoded",
            base64Encoded
        )
        context.startService(intent)
    }

    @JvmOverloads
    fun dispatchList(
        context: Context,
        notificationDataListString: String,
        base64Encoded: Boolean = false
    ) {
        val intent = Intent(context, NUILocalPushService::class.java)
        intent.putExtra(
            "command",
            1
        )
        intent.putExtra(
            "notification_data_list",
            notificationDataListString
        )
        intent.putExtra(
            "notification_base64_encoded",
            base64Encoded
        )
        context.startService(intent)
    }

    /**
     * Calls NotificationManager directly rather than going through the service, so it removes
     * every notification the app has posted.
     */
    fun removeAllNotificationBarData(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancelAll()
    }

    /**
     * Every value goes into the Bundle as a String; the receiver gets notificationID as text and
     * isLocalPush as "true".
     */
    private fun sendReceiveClass(context: Context, dummy: NUINotificationData, npsn:String?) {
        val localPushBundle = Bundle()
        localPushBundle.putString("title", dummy.title)
        localPushBundle.putString("message", dummy.message)

        localPushBundle.putString("meta", dummy.meta)
        localPushBundle.putString("notificationID", dummy.notificationID.toString())
        localPushBundle.putString("isLocalPush", "true")
        localPushBundle.putString("npsn", npsn)

        localPushReceivedLog(localPushBundle)

        try {
            val clsName = GNPersistent.loadReceiveClassName(context)
            // This one class name skips reflection and is handled directly by
            // NUIBaseFcmMessagingServiceImpl with a parsed NUINotificationMessage.
            if (clsName == "kr.co.callalin.npaccount.push.NPFcmMessagingService") {
                val message = NUINotificationMessage.from(context, localPushBundle)
                NUIBaseFcmMessagingServiceImpl().onLocalPush(context, localPushBundle, message)
            } else {
                // Reflection needs a public no-argument constructor and a public
                // onLocalPush(Context, Bundle). Any failure, including a missing class, is caught
                // below and only printed.
                val cls = Class.forName(clsName)
                val method =
                    cls.getMethod("onLocalPush", Context::class.java, Bundle::class.java)

                method.invoke(cls.newInstance(), context, localPushBundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun localPushReceivedLog(bundle: Bundle) {
        val pushRequestData = mutableMapOf<String, Any>()

        pushRequestData["pushlogtype"] = "0"
        pushRequestData["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        // notificationID is always put in the bundle at 138, so pushid is in practice the ID
        // string and not the Int fallback 0.
        pushRequestData["pushid"] = bundle.getString("notificationID") ?: 0
        val meta = bundle.getString("meta") ?: ""
        if (meta.isNotEmpty()) {
            pushRequestData["meta"] = meta
        }
        val subject = bundle.getString("title") ?: ""
        if (subject.isNotEmpty()) {
            pushRequestData["subject"] = subject
        }

        pushRequestData["body"] = bundle.getString("message") ?: ""
        pushRequestData["localpushflag"] = "1"
        pushRequestData["pushsourcetype"] = "toy"

        // A missing npsn is sent as "0".
        NXPPush.sendPushLog(
            logObject = pushRequestData,
            npsn = bundle.getString("npsn") ?: "0"
        )
    }
}
