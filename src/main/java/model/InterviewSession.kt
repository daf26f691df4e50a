/*
 * Serializable record of one interview session's times, request, room and id; every field defaults
 * to null, so partial input still decodes.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmInterviewSession")
data class InterviewSession(
    val startTime: KmmParseDate? = null,
    val endTime: KmmParseDate? = null,
    val interviewRequest: Interview? = null,
    val janusRoom: JanusRoom? = null,
    val sessionId: String? = null
) : BaseObject() {

    /**
     * Prints as "KmmInterviewSession", matching the serial name rather than the Kotlin class name.
     */
    override fun toString(): String {
        return "KmmInterviewSession(startTime=$startTime, endTime=$endTime, interviewRequest=$interviewRequest, janusRoom=$janusRoom, sessionId=$sessionId)"
    }
}
