/*
 * Describes what tapping a notification or one of its buttons should do: an action kind, a
 * category and a target URL. The JSON factory picks the URL key from the action kind and, for deep
 * and app links, from the configured install store. The two enums turn wire integers into
 * constants and fall back to NotDefined for unknown codes. Instances are passed as Parcelables,
 * which write each enum by its constant name and read it back with valueOf.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUINotificationActionInfo @JvmOverloads constructor(
    val action: Action,
    val actionType: ActionType = ActionType.NotDefined,
    val url : String = ""
) : Parcelable {

    enum class Action(val value: Int) {
        WebLink(0), DeepLink(1), AppLink(2), AppLaunch(3), Upstream(4),
        Video(-2), NotDefined(-1);

        companion object {
            /**
             * Returns the first constant whose code matches, so of(4) gives Upstream and an
             * unknown code such as 7 gives NotDefined instead of throwing.
             */
            fun of (value: Int) = values().find { it.value == value } ?: NotDefined
        }
    }
    enum class ActionType(val type: Int) {
        MAIL(0), AUCTION(1), SHOP(2), NOTI(3), COMMUNITY(4), CUSTOMER_CENTER(5), ETC(6),
        NotDefined(-1);

        companion object {
            fun of (type: Int) = values().find { it.type == type } ?: NotDefined
        }
    }
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Enums are written by name, not by code, so renaming a constant breaks reading parcels
        // written before the rename; valueOf throws on a name it does not know.
        parcel.writeString(action.name)
        parcel.writeString(actionType.name)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<NUINotificationActionInfo> {
            override fun createFromParcel(parcel: Parcel): NUINotificationActionInfo {
                // Reads in the same order writeToParcel writes: action, then actionType, then url.
                return NUINotificationActionInfo(
                    Action.valueOf(parcel.readString()!!),   // action
                    ActionType.valueOf(parcel.readString()!!),   // actionType
                    parcel.readString()!!     // url
                )
            }

            override fun newArray(size: Int): Array<NUINotificationActionInfo?> {
                return arrayOfNulls(size)
            }

        }

        fun from(jsonObject: JsonObject): NUINotificationActionInfo {
            val action = Action.of(NXPJsonUtil.getIntFromJsonObject(jsonObject, "action"))
            val urlsJsonObject = jsonObject.getAsJsonObject("urls")

            var url = ""
            // Only WebLink, DeepLink, AppLink and Upstream pick a URL; every other action keeps
            // the empty string.
            when (action) {
                Action.WebLink -> {
                    url = NXPJsonUtil.getStringFromJsonObject(urlsJsonObject, "webUrl")
                }
                Action.DeepLink, Action.AppLink -> {
                    // the link depends on the store the app was installed from
                    val storeType: String = NXPApplicationConfigManager.getInstance().storeType

                    // Store names compare case-insensitively, and a store type that matches none
                    // of the three leaves url empty.
                    when {
                        storeType.equals("samsung", true) -> {
                            url = NXPJsonUtil.getStringFromJsonObject(urlsJsonObject, "galaxyUrl")
                        }
                        storeType.equals("one", true) -> {
                            url = NXPJsonUtil.getStringFromJsonObject(urlsJsonObject, "oneUrl")
                        }
                        storeType.equals("google", true) -> {
                            url = NXPJsonUtil.getStringFromJsonObject(urlsJsonObject, "playUrl")
                        }
                    }

                }
                Action.Upstream -> {
                    url = NXPJsonUtil.getStringFromJsonObject(urlsJsonObject, "upUrl")
                }
                else -> {
                }
            }

            return NUINotificationActionInfo(
                action,
                ActionType.of(NXPJsonUtil.getIntFromJsonObject(jsonObject, "actionType")),
                url
            )
        }
    }
}
