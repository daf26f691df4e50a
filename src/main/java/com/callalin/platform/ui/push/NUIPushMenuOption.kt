/*
 * Carries the optional label strings for a push settings menu so Android can pass them between
 * components as a Parcelable. writeToParcel writes the five fields in declaration order.
 * Creator.createFromParcel reads them back as constructor arguments in that same order, so both
 * must change together.
 */
package com.callalin.platform.ui.push

import android.os.Parcel
import android.os.Parcelable

/**
 * #### 기본 동작
 * 커스텀 푸시 라벨명들을 받는 클래스
 */

data class NUIPushMenuOption @JvmOverloads constructor(
    val title: String? = "",
    val pushLabelName: String? = "",
    val smsLabelName: String? = "",
    val nightPushLabelName: String? = "",
    val emailLabelName: String? = "",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(title)
        parcel.writeString(pushLabelName)
        parcel.writeString(smsLabelName)
        parcel.writeString(nightPushLabelName)
        parcel.writeString(emailLabelName)
    }

    class Creator : Parcelable.Creator<NUIPushMenuOption> {
        override fun createFromParcel(parcel: Parcel): NUIPushMenuOption {
            // A null string written to the parcel reads back as null, not as the empty default.
            return NUIPushMenuOption(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<NUIPushMenuOption?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NUIPushMenuOption> = Creator()
    }
}
