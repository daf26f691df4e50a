/*
 * Holds an interview session's optional start and end times, request, room and session id as a
 * serializable value extending ObjectRef.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding succeeds when any is absent; the fixed serial name
 * keeps the encoded type name if the class moves.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmInterviewSession")
data class KmmInterviewSession(
    val startTime: KmmDate? = null,
    val endTime: KmmDate? = null,
    val interviewRequest: InterviewRequest? = null,
    val janusRoom : JanusRoom? = null,
    val sessionId: String? = null
) : ObjectRef()
