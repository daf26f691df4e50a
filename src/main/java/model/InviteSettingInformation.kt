/*
 * Holds serializable invitation settings: optional text fields, an optional creator and
 * compensation detail, deletion and finished flags, and an interview duration that defaults to 30,
 * with ObjectRef as its base.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name keeps the encoded type name apart from this class's own name and
 * package.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmInviteSettingInformation")
data class InviteSettingInformation(
    val message: String? = null,
    val title: String? = null,
    val interviewType: String? = null,
    val dataType: String? = null,
    val creator: KmmUser? = null,
    val isDeleted: Boolean = false,
    val isFinished: Boolean = false,
    val interviewDuration: Int = 30,
    val compensationDetail: InterviewCompensation? = null,
) : ObjectRef() {
    /**
     * Prints the serial-name prefix instead of the class name, and any field added to the class
     * must also be added here by hand.
     */
    override fun toString(): String {
        return "KmmInviteSettingInformation(message=$message, title=$title, interviewType=$interviewType, " +
                "dataType=$dataType, creator=$creator, isDeleted=$isDeleted, isFinished=$isFinished, " +
                "interviewDuration=$interviewDuration, compensationDetail=$compensationDetail)"
    }
}
