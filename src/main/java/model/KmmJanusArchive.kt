/*
 * Holds an archived interview record, an optional session, request and status text, that kotlinx
 * serializes under a fixed serial name and compares by those three values.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmJanusArchive")
data class KmmJanusArchive(
    val interviewSession: KmmInterviewSession? = null,
    val interviewRequest: InterviewRequest? = null,
    val status: String? = null

) : ParseObject()  {
    /**
     * Only the three properties decide equality; nothing inherited from ParseObject is compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmJanusArchive) return false

        if (interviewSession != other.interviewSession) return false
        if (interviewRequest != other.interviewRequest) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        // A null property contributes 0, and each step multiplies by 31 so field order matters,
        // matching equals.
        var result = interviewSession?.hashCode() ?: 0
        result = 31 * result + (interviewRequest?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KmmJanusArchive(interviewSession=$interviewSession, " +
                "interviewRequest=$interviewRequest, status=$status)"
    }
}
