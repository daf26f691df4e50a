/*
 * Serializable bookmark holding an optional string, survey question and user; each defaults to
 * null, so decoding may omit any.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("unused", "MemberVisibilityCanBePrivate")
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmBookmark")
data class KmmBookmark(
    val bookMarkString: String? = null,
    val surveyQuestion: SurveyQuestion? = null,
    val user: User? = null
) : BaseObject()
