package io.lorralor.sharedmodule

import app.model.InterviewStatus
import app.model.InterviewStatusGroup
import model.Interview
import model.KmmParseDate
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Instant

/** The interview status rules: one-to-one by the interview's status and times, a focus group by the participant's. */
class InterviewStatusHelperTest {
    private val helper = InterviewStatusHelper()

    private fun at(secondsFromNow: Long) = KmmParseDate(Instant.now().plusSeconds(secondsFromNow).toString())

    private fun status(interview: Interview) = helper.parseInterviewStatus(interview, "participant-1", "user-1")!!

    @Test
    fun statusesFollowTheTimesAndTheParticipant() {
        // confirmed, starting within 10 minutes: join now; in two hours: upcoming
        val soon = status(Interview(status = "confirmed", startTime = at(300), endTime = at(2100)))
        assertEquals(InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW, soon)
        assertEquals("common_text_join_interview_now", helper.localizedStringCodeForInterview(soon))
        assertEquals(InterviewStatus.INTERVIEW_UPCOMING, status(Interview(status = "confirmed", startTime = at(7200), endTime = at(9000))))
        // asked, started 20 minutes ago (past the 15-minute grace): expired
        assertEquals(InterviewStatus.INTERVIEW_EXPIRED, status(Interview(status = "asked", startTime = at(-1200), endTime = at(600))))
        // ended session, not rated: unrated; the user a no-show: expired
        val ended = Interview(status = "confirmed", interviewSessionStatus = "ended", startTime = at(-3600), endTime = at(-1800))
        assertEquals(InterviewStatusGroup.INTERVIEW_UNRATED, helper.interviewStatusGroup(status(ended)))
        assertEquals(InterviewStatus.INTERVIEW_EXPIRED, status(ended.copy(noShowUserIds = listOf("user-1"))))
        // a focus group reads the participant's own status
        val group = Interview(interviewType = "focus group", status = "confirmed", participantsStatus = mapOf("participant-1" to "asked"), startTime = at(3600), endTime = at(7200))
        assertEquals(InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT, status(group))
        assertEquals(true, helper.isActionRequiredInterview(status(group)))
    }
}
