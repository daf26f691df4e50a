/*
 * Holds one survey completion: optional participant, user, survey pack, device, finish flag and
 * next section id, each defaulted so missing fields still decode.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name, independent of this class's own package and name.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmSurveyCompletion")
data class KmmSurveyCompletion(
    val campaignParticipant: Participant? = null,
    val user: User? = null,
    val surveyPack: SurveyPack? = null,
    val device: String? = null,
    val isFinished: Boolean = false,
    val nextSectionId: String? = null
) : BaseObject()
