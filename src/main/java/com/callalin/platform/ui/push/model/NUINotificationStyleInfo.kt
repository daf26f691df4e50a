/*
 * Wraps the notification display style chosen from a push's contentType code and parcels it by
 * constant name.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable

data class NUINotificationStyleInfo(val styleType: StyleType) : Parcelable {
    enum class StyleType(val type: Int) {
        Normal(0), Image(1), Video(2), GIF(3), Banner(4);
        companion object {
            /**
             * Unknown codes fall back to Normal, so of(2) gives Video and of(7) gives Normal.
             */
            fun of (type: Int) = values().find { it.type == type } ?: Normal
        }
    }

    /**
     * Lets callers build from a raw code, applying the same Normal fallback.
     */
    constructor(typeCode: Int) : this(StyleType.of(typeCode))

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written by name and read with valueOf, so renaming a constant breaks older parcels.
        parcel.writeString(styleType.name)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<NUINotificationStyleInfo> {
            override fun createFromParcel(parcel: Parcel): NUINotificationStyleInfo {
                return NUINotificationStyleInfo(
                    StyleType.valueOf(parcel.readString()!!)   // styleType
                )
            }

            override fun newArray(size: Int): Array<NUINotificationStyleInfo?> {
                return arrayOfNulls(size)
            }

        }
    }
}
