/*
 * A serializable invite-settings record extending BaseObject; every field has a default, so
 * payloads missing any key still decode.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name, not this package, names the type in polymorphic encoded data.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmInviteSettingInformation")
data class KmmInviteSettingInformation(
    val message: String? = null,
    val title: String? = null,
    val interviewType: String? = null,
    val dataType: String? = null,
    val creator: User? = null,
    val isDeleted: Boolean = false,
    val isFinished: Boolean = false,
    val interviewDuration: Int = 30,
    val compensationDetail: InterviewCompensation? = null,
) : BaseObject()
