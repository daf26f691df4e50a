/*
 * Models one notification action button: its label, its position in the server's button array and
 * the action it triggers. The from factory reads the label from "title" and parses the action
 * fields from the same JSON object. asMap flattens the button into a string-keyed map through a
 * JSON round trip. Parceling writes the action info inline, right after the name and index.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.lang.reflect.Type

data class NUINotificationButtonInfo(val name: String, val index: Int, val actionInfo : NUINotificationActionInfo = NUINotificationActionInfo(NUINotificationActionInfo.Action.NotDefined)) : Parcelable {

    fun asMap() : Map<String, Any> {
        // Serializes the whole button, nested action included, then parses that JSON back into a
        // map; a parse failure is logged and yields an empty map rather than an exception.
        val s = NXPJsonUtil.toJsonString(this).orEmptyJsonString()
        val type: Type = object : TypeToken<Map<String, Any?>?>() {}.type
        var jsonObj: Map<String, Any>? = null
        try {
            jsonObj = NXPJsonUtil.serializeNullsGson.fromJson<Map<String, Any>>(s, type)
        } catch (e: Exception) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "NXPJsonUtil.fromObject exception "
                        + e + "\n originalJsonString:" + s
            )
        }
        return jsonObj ?: emptyMap()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(index)
        // The action info is written inline with no presence flag, so the reader must call the
        // action CREATOR right after reading the index.
        actionInfo.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NUINotificationButtonInfo> = object : Parcelable.Creator<NUINotificationButtonInfo> {
            override fun createFromParcel(parcel: Parcel): NUINotificationButtonInfo {
                return NUINotificationButtonInfo(
                    parcel.readString()!!,
                    parcel.readInt(),
                    NUINotificationActionInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<NUINotificationButtonInfo?> {
                return arrayOfNulls(size)
            }
        }

        fun from(jsonObject: JsonObject, index: Int): NUINotificationButtonInfo {
            return NUINotificationButtonInfo(
                NXPJsonUtil.getStringFromJsonObject(jsonObject, "title"),
                index,
                NUINotificationActionInfo.from(jsonObject)
            )
        }
    }
}
