/*
 * Builds the app's notification model from a push Bundle, passes it between components as a
 * Parcelable, and flattens it to a map or a small JSON object. from reads the basic fields from
 * the bundle, parses the meta JSON into a map, and takes extension fields, style, video type,
 * thumbnail and buttons from the extension JSON. It also fills colour and icon from the app
 * configuration. writeToParcel and Creator must stay in lockstep: fields go in one fixed order,
 * each nullable nested object carries an int presence flag, and metaMap and originalJson are left
 * out.
 */
package com.callalin.platform.ui.push.model

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * from and Creator both call this constructor positionally with all 34 arguments, so adding or
 * reordering parameters means updating both calls and the parcel order.
 */
data class NUINotificationMessage @JvmOverloads constructor(
    val color: Int, // notification color
    val isForce: Boolean,
    val iconResource: Int, // notification small icon resource
    val body: String?, // content body
    val subject: String?, // content title
    val metaString: String?,
    @Transient val metaMap: Map<String, Any> = emptyMap(),
    val pushId: String?,
    val messageId: String?,
    val bigContentText: String? = null, // [extension] message body
    val bigContentTitle: String? = null, // [extension] normal content title
    val url: String? = null, // [extension] url
    val sound: String? = null, // [extension] sound
    val udid: String? = null, // [extension]
    val npsn: String? = null, // [extension]
    val token: String? = null, // [extension]
    val svcId: String? = null, // [extension]
    val platform: Int = 0, // [extension]
    val utc: String? = null, // [extension]
    val countryCode: String? = null, // [extension]
    val timestamp: String? = null, // [extension]
    val noticeType: Int = 0, // [extension]
    val iconUrl: String? = null,
    val abGroup: String? = null, // [extension] AB group code
    val console: String?,
    val isLocalPush: Boolean, // Flag for local push
    val pushSourceType: String? = null,
    val videoUrlType: NUINotificationVideoUrlType? = null, // video message support
    val styleInfo: NUINotificationStyleInfo? = null,
    val bigPictureImageInfo: NUINotificationBitmapImageInfo? = null,
    // [extension] buttons
    val buttonInfoList: MutableList<NUINotificationButtonInfo>? = null,
    val isForeground: String?,
    val group: String?, // push grouping
    val useActivity: String = "0" // whether to use an Activity for the push message
) : Parcelable {

    // Not written to the parcel, so an instance rebuilt by Creator has it back at the empty
    // default.
    @Transient
    var originalJson: String = ""

    // methods
    fun asMap(): Map<String, Any> {
        // Round-trips the message through JSON to get a string-keyed map; when parsing fails, the
        // error and the JSON text are logged and an empty map is returned.
        val jsonString = NXPJsonUtil.toJsonString(this).orEmptyJsonString()
        val map = try {
            NXPJsonUtil.serializeNullsGson.fromJson<Map<String, Any>>(jsonString, object : TypeToken<Map<String, Any>>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString")
            null
        }
        return map ?: emptyMap()
    }

    //region Parcelable
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the read order in Creator.createFromParcel. Booleans go out as 1 or
    // 0 ints, and metaMap is never written, so a rebuilt message gets an empty metaMap and must
    // reparse metaString if it needs the entries.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(color)
        parcel.writeInt(if (isForce) 1 else 0)
        parcel.writeInt(iconResource)
        parcel.writeString(body)
        parcel.writeString(subject)
        parcel.writeString(metaString)
        parcel.writeString(pushId)
        parcel.writeString(messageId)
        parcel.writeString(bigContentText)
        parcel.writeString(bigContentTitle)
        parcel.writeString(url)
        parcel.writeString(sound)
        parcel.writeString(udid)
        parcel.writeString(npsn)
        parcel.writeString(token)
        parcel.writeString(svcId)
        parcel.writeInt(platform)
        parcel.writeString(utc)
        parcel.writeString(countryCode)
        parcel.writeString(timestamp)
        parcel.writeInt(noticeType)
        parcel.writeString(iconUrl)
        parcel.writeString(abGroup)
        parcel.writeString(console)
        parcel.writeInt(if (isLocalPush) 1 else 0)
        parcel.writeString(pushSourceType)
        // Each nullable nested value is preceded by a flag, 0 for null and 1 for present, and the
        // payload follows only when the flag is 1.
        if (videoUrlType == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The video type goes out by constant name, so Creator restores it with valueOf rather
            // than of.
            parcel.writeString(videoUrlType.name)
        }
        if (styleInfo == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            styleInfo.writeToParcel(parcel, flags)
        }
        if (bigPictureImageInfo == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            bigPictureImageInfo.writeToParcel(parcel, flags)
        }
        if (buttonInfoList == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The count comes before the buttons so the reader knows how many nested button
            // records to consume.
            parcel.writeInt(buttonInfoList.size)
            buttonInfoList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(isForeground)
        parcel.writeString(group)
        parcel.writeString(useActivity)
    }

    companion object {
        // keys for message data
        const val KEY_TITLE = "title"
        const val KEY_BODY = "body"
        const val KEY_FOREGROUND = "foreground"
        const val KEY_FCM_GROUP = "group" // push grouping
        const val KEY_PUSH_ID = "pushId"
        const val KEY_GOOGLE_MESSAGE_ID = "google.message_id"
        const val KEY_MESSAGE = "message" // Local push message
        const val KEY_NOTIFICATION_ID = "notificationID" // Local push id
        const val KEY_META = "meta"
        const val KEY_FORCE = "force"
        const val KEY_NOTICETYPE = "noticeType" // [extension]
        const val KEY_URL = "url" // [extension] url
        const val KEY_EXTENSION = "extension"
        const val KEY_ICON_URL = "iconUrl"
        const val KEY_VIDEO_URL_TYPE = "videoUrlType"
        const val KEY_CONTENT_TYPE = "contentType"
        const val KEY_THUMBNAIL = "thumbnail"
        const val KEY_UDID = "udid" // [extension]
        const val KEY_NPSN = "npsn" // [extension]
        const val KEY_TOKEN = "token" // [extension]
        const val KEY_SVC_ID = "svcId" // [extension]
        const val KEY_PLATFORM = "platform" // [extension]
        const val KEY_UTC = "utc" // [extension]
        const val KEY_COUNTRY_CODE = "countryCode" // [extension]
        const val KEY_TIMESTAMP = "timestamp" // [extension]
        const val KEY_AB_GORUP = "abGroup" // [extension] AB group code
        const val KEY_CONSOLE = "console"
        const val KEY_IS_LOCAL_PUSH = "isLocalPush" // Flag for local push
        const val KEY_SOUND = "sound" // [extension] sound
        const val KEY_EXTENSION_TITLE = "extensionTitle" // [extension] normal content title
        const val KEY_EXTENSION_BODY = "extensionBody" // [extension] message body
        const val KEY_BUTTONS = "buttons"
        const val KEY_USE_ACTIVITY = "useActivity"

        /**
         * Read from the app configuration on every access rather than cached.
         */
        private val notificationColor: Int
            get() {
                return NXPApplicationConfigManager.getInstance().notificationColor
            }

        private fun getNotificationIconResource(context: Context): Int {
            return NXPApplicationConfigManager.getInstance().notificationIconResource.let {
                // A configured resource of zero or below falls back to the application's icon from
                // applicationInfo.
                if (it <= 0) context.applicationInfo.icon
                else it
            }
        }

        /**
         * Reads the bundle strings first, then the meta JSON, the configuration values and the
         * extension fields. Local and remote pushes differ in which keys supply body and push id,
         * and in pushSourceType.
         */
        fun from(context: Context, bundle: Bundle): NUINotificationMessage {
            // String?.toBoolean is true only for "true" in any letter case, so a missing key or a
            // value such as "1" counts as a remote push.
            val isLocalPush = bundle.getString(KEY_IS_LOCAL_PUSH).toBoolean()
            // TODO : pushSourceType 검사 방식
            val pushSourceType = if (isLocalPush || bundle.containsKey("senderNPSN")) "toy" else null

            // Push basic data
            val subject = if (isLocalPush) bundle.getString(KEY_TITLE, "") else bundle.getString(KEY_TITLE, "")
            // Local pushes carry their text under "message" and their id under "notificationID";
            // remote ones use "body" and "pushId".
            val body = if (isLocalPush) bundle.getString(KEY_MESSAGE, "") else bundle.getString(KEY_BODY, "")
            val pushId = if (isLocalPush) bundle.getString(KEY_NOTIFICATION_ID, "") else bundle.getString(KEY_PUSH_ID, "")
            // Taken from the same key for both kinds; getString with a default returns that
            // default when the key is absent or maps to null.
            val messageId = bundle.getString(KEY_GOOGLE_MESSAGE_ID, "")

            // Push meta data json->map
            val meta = bundle.getString(KEY_META)
            val metaMap = mutableMapOf<String, Any>()
            // Malformed meta JSON is caught and logged, leaving metaMap empty. A key whose value
            // cannot be read is skipped while the rest are kept. metaString still holds the raw
            // text either way.
            if (meta != null && meta.isNotEmpty()) {
                try {
                    val jObject = JSONObject(meta)
                    val jsonKeys = jObject.keys()
                    while (jsonKeys.hasNext()) {
                        val key = jsonKeys.next()
                        try {
                            metaMap[key] = jObject.get(key)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            val color = notificationColor
            val iconResource = getNotificationIconResource(context = context)
            // Force is on only when meta holds a JSON boolean true under "force"; the string
            // "true" or the number 1 fails the Boolean cast and counts as off.
            val forceOn = (metaMap[KEY_FORCE] as? Boolean) == true

            val console = bundle.getString(KEY_CONSOLE, "")

            // extension data parsing
            val extensionString = bundle.getString(KEY_EXTENSION, "")!!.replace("\\\"", "\"")
            // The line above turns every backslash-quote pair into a plain quote before parsing,
            // so an extension that arrives as escaped JSON text can still be read.
            val extensionObject = NXPJsonUtil.fromJsonString(extensionString)

            // Every extension string below is null when no extension object was parsed, while
            // noticeType and platform fall back to 0 instead.
            val extensionBody = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_EXTENSION_BODY) }
            val extensionTitle = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_EXTENSION_TITLE) }
            val url = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_URL) }
            val udid = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_UDID) }
            val npsn = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_NPSN) }
            val token = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_TOKEN) }
            val svcId = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_SVC_ID) }
            val utc = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_UTC) }
            val countryCode = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_COUNTRY_CODE) }
            val timestamp = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_TIMESTAMP) }
            val noticeType = extensionObject?.let { NXPJsonUtil.getIntFromJsonObject(jsonObject = it, key = KEY_NOTICETYPE) } ?: 0
            val iconUrl = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_ICON_URL) }
            val abGroup = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_AB_GORUP) }
            val platform = extensionObject?.let { NXPJsonUtil.getIntFromJsonObject(jsonObject = it, key = KEY_PLATFORM) } ?: 0

            // sound
            val sound = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_SOUND) }
            // style (contentType)
            val contentType = extensionObject?.let { NXPJsonUtil.getIntFromJsonObject(jsonObject = it, KEY_CONTENT_TYPE) }
            // Style is always set on this path: a missing extension or an unknown contentType
            // yields Normal, so contentType 1 gives Image and 9 gives Normal.
            val styleInfo = NUINotificationStyleInfo(contentType?.let { NUINotificationStyleInfo.StyleType.of(it) } ?: NUINotificationStyleInfo.StyleType.Normal)
            // Null when there is no extension object; an unrecognised code maps to Normal through
            // of.
            val videoUrlType = extensionObject?.let { NXPJsonUtil.getIntFromJsonObject(jsonObject = it, KEY_VIDEO_URL_TYPE) }?.let { NUINotificationVideoUrlType.of(it) }
            // thumbnail for big picture
            val bigPictureUrl = extensionObject?.let { NXPJsonUtil.getStringFromJsonObject(jsonObject = it, key = KEY_THUMBNAIL) }
            // No thumbnail string means no big-picture info.
            val bigPictureImageInfo = bigPictureUrl?.let { NUINotificationBitmapImageInfo(imgUrl = it) }
            // buttons
            val buttonElement = extensionObject?.get(KEY_BUTTONS)
            val buttonInfoList = mutableListOf<NUINotificationButtonInfo>()
            // The list is always non-null here, and it is empty when buttons are absent or are not
            // an array.
            if (buttonElement != null && buttonElement.isJsonArray) {
                val buttonArray = buttonElement.asJsonArray
                for (n in 0 until buttonArray.size()) {
                    // Non-object entries are skipped but each kept button keeps its array
                    // position, so [obj, "x", obj] yields buttons with index 0 and 2.
                    if (buttonArray[n].isJsonObject) {
                        val buttonObject = buttonArray[n].asJsonObject
                        buttonInfoList.add(
                            NUINotificationButtonInfo.from(jsonObject = buttonObject, index = n)
                        )
                    }
                }
            }
            // Absent foreground and useActivity values default to "0", and an absent group
            // defaults to a fixed group name.
            val foreground = bundle.getString(KEY_FOREGROUND, "0")
            // for grouping
            val group = bundle.getString(KEY_FCM_GROUP, "notification.message.default.group")
            // for using activity
            val useActivity = bundle.getString(KEY_USE_ACTIVITY, "0")!!

            // Arguments must follow constructor order exactly; body and subject fill the basic
            // text, while extensionBody and extensionTitle go to bigContentText and
            // bigContentTitle.
            return NUINotificationMessage(color, forceOn, iconResource, body, subject, meta, metaMap, pushId, messageId, extensionBody, extensionTitle, url, sound, udid, npsn, token, svcId, platform, utc, countryCode, timestamp, noticeType, iconUrl, abGroup, console, isLocalPush, pushSourceType, videoUrlType, styleInfo, bigPictureImageInfo, buttonInfoList, foreground, group, useActivity)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<NUINotificationMessage> = Creator()
    }

    // Must read fields in exactly the order writeToParcel writes them; a mismatch shifts every
    // later read and corrupts or crashes the rebuild.
    class Creator : Parcelable.Creator<NUINotificationMessage> {
        override fun createFromParcel(parcel: Parcel): NUINotificationMessage {
            val color = parcel.readInt()
            // Any nonzero int reads back as true, matching the 1 written for true.
            val isForceOn = parcel.readInt() != 0
            val iconResource = parcel.readInt()
            val body = parcel.readString()
            val subject = parcel.readString()
            val metaString = parcel.readString()
            val pushId = parcel.readString()
            val messageId = parcel.readString()
            val bigContentText = parcel.readString()
            val bigContentTitle = parcel.readString()
            val url = parcel.readString()
            val sound = parcel.readString()
            val udid = parcel.readString()
            val npsn = parcel.readString()
            val token = parcel.readString()
            val svcId = parcel.readString()
            val platform = parcel.readInt()
            val utc = parcel.readString()
            val countryCode = parcel.readString()
            val timestamp = parcel.readString()
            val noticetype = parcel.readInt()
            val iconUrl = parcel.readString()
            val abGroup = parcel.readString()
            val console = parcel.readString()
            val isLocalPush = parcel.readInt() != 0
            val pushSourceType = parcel.readString()
            // A presence flag of 0 gives null; otherwise the nested payload is read with the same
            // encoding used to write it.
            val videoUrlType: NUINotificationVideoUrlType?
            if (parcel.readInt() == 0)
                videoUrlType = null
            else
                videoUrlType = NUINotificationVideoUrlType.valueOf(parcel.readString()!!)
            val styleInfo: NUINotificationStyleInfo?
            if (parcel.readInt() == 0)
                styleInfo = null
            else
                styleInfo = NUINotificationStyleInfo.CREATOR.createFromParcel(parcel)
            val bigPictureInfo: NUINotificationBitmapImageInfo?
            if (parcel.readInt() == 0)
                bigPictureInfo = null
            else
                bigPictureInfo = NUINotificationBitmapImageInfo.CREATOR.createFromParcel(parcel)
            val buttonInfoList: MutableList<NUINotificationButtonInfo>?
            if (parcel.readInt() == 0)
                buttonInfoList = null
            else {
                // The stored count sizes the list and bounds the loop, so it must equal the number
                // of buttons written.
                val n = parcel.readInt()
                buttonInfoList = ArrayList(n)
                for (i in 0 until n) {
                    buttonInfoList.add(NUINotificationButtonInfo.CREATOR.createFromParcel(parcel))
                }
            }
            val foreground = parcel.readString()
            val group = parcel.readString()
            // useActivity is non-nullable and always written, so the !! holds for parcels this
            // class produced.
            val useActivity = parcel.readString()!!
            // metaMap is rebuilt as an empty map because the parcel never carries it.
            return NUINotificationMessage(color, isForceOn, iconResource, body, subject, metaString, emptyMap(), pushId, messageId, bigContentText, bigContentTitle, url, sound, udid, npsn, token, svcId, platform, utc, countryCode, timestamp, noticetype, iconUrl, abGroup, console, isLocalPush, pushSourceType, videoUrlType, styleInfo, bigPictureInfo, buttonInfoList, foreground, group, useActivity)
        }

        override fun newArray(size: Int): Array<NUINotificationMessage?> {
            return arrayOfNulls(size)
        }
    }

    // Maps the wire code for a video message's URL kind; parceling uses the constant name instead.
    enum class NUINotificationVideoUrlType(val type: Int) {
        Youtube(0),
        Normal(1);

        companion object {
            fun of(type: Int): NUINotificationVideoUrlType {
                // Unknown codes fall back to Normal, so of(5) gives Normal rather than null.
                return entries.find { it.type == type } ?: Normal
            }
        }
    }
    //endregion
}

private const val KEY_SENDER = "senderNPSN"
private const val KEY_TOY = "toy"

/**
 * Builds a three-key JSON object from title, body and meta, writing an empty string for each one
 * that is null; meta is copied as its raw string, not parsed.
 */
fun NUINotificationMessage.toJsonForEngine(): JSONObject {
    val jsonObj = JSONObject()
    jsonObj.put("title", subject ?: "")
    jsonObj.put("message", body ?: "")
    jsonObj.put("meta", metaString ?: "")

    return jsonObj
}
