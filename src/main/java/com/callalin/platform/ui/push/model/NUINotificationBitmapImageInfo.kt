/*
 * Holds the image URL for a notification's big-picture style and passes it between components as a
 * Parcelable that writes and reads a single string.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable

data class NUINotificationBitmapImageInfo(val imgUrl: String = "") : Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imgUrl)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NUINotificationBitmapImageInfo> = object : Parcelable.Creator<NUINotificationBitmapImageInfo> {
                override fun createFromParcel(parcel: Parcel): NUINotificationBitmapImageInfo {
                    // The URL is non-nullable, so the writer never stores null and the !! holds
                    // for parcels this class wrote.
                    return NUINotificationBitmapImageInfo(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<NUINotificationBitmapImageInfo?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }
