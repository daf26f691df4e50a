/*
 * Turns an interview request into one InterviewStatus, and then turns that status into display
 * data. parseInterviewStatus reads the request's session, participant and timing fields and
 * compares them with the current clock in epoch seconds. The other methods take the resulting
 * status and return its group, a label code, yes/no checks, or a map of string codes and button
 * specs. That map is built by contentsForInterviewStatus together with addBottomActions. The class
 * keeps no instance state, so each result depends only on the arguments, the clock and DeviceInfo.
 */
package app.interview.status

import kotlinx.datetime.Clock
import model.InterviewRequest
import status.InterviewStatus
import status.InterviewStatusGroup

/**
 * Has no fields, so an instance can be shared and its methods called in any order.
 */
class InterviewStatusMapper {

    companion object {
        /**
         * Five decline reason keys, in the same order as the five localized codes below, so one
         * index picks both a key and its code.
         */
        val declineReasonKeys = listOf(
            "ScheduleNotWork",
            "CompensationNotEnough",
            "FaceShows",
            "LongSession",
            "Other"
        )
        val declineReasonLocalizedKeys = listOf(
            "common_msg_interview_decline_schedule",
            "common_msg_interview_decline_compensation",
            "common_msg_interview_decline_face",
            "common_msg_interview_decline_long",
            "common_msg_interview_decline_other"
        )
        /**
         * The slot-mismatch decline reason is kept out of the two lists above and has its own
         * localized code.
         */
        const val slotNotMatchingKey = "NotAvailableSlot"
        const val slotNotMatchingLocalizedKey = "common_msg_interview_decline_slot"

        /**
         * These are the keys of the map returned by contentsForInterviewStatus. The first three
         * and KEY_HAS_REJECT_ACTION are set per status, while the KEY_BOTTOM keys are written only
         * by addBottomActions.
         */
        const val KEY_FIRST_ACTION = "firstAction"
        const val KEY_SECOND_ACTION = "secondAction"
        const val KEY_ACTION_STRING = "actionString"
        const val KEY_BOTTOM_TITLE = "bottomTitle"
        const val KEY_BOTTOM_DESC1 = "bottomDesc1"
        const val KEY_BOTTOM_FIRST_ACTION = "bottomFirstAction"
        const val KEY_BOTTOM_DESC2 = "bottomDesc2"
        const val KEY_BOTTOM_SECOND_ACTION = "bottomSecondAction"
        const val KEY_BOTTOM_DESC3 = "bottomDesc3"
        const val KEY_BOTTOM_THIRD_ACTION = "bottomThirdAction"
        const val KEY_HAS_REJECT_ACTION = "hasRejectAction"
    }

    /**
     * Builds a new map for one status. KEY_ACTION_STRING holds a message code, the two action keys
     * hold maps with title, enabled, bgColor and textColor, and keys a branch does not set are
     * left out, so lookups return null. A null request leaves interviewType and hasDevice null,
     * which takes the non-desktop and non-focus-group paths. A null status goes to the else
     * branch.
     */
    fun contentsForInterviewStatus(request: InterviewRequest?, status: InterviewStatus?): HashMap<String, Any?> {
        val resultMap = hashMapOf<String, Any?>()
        val interviewType = request?.interviewType
        val hasDevice = request?.deviceType
        when (status) {
            InterviewStatus.INTERVIEW_UPCOMING -> {
                // Any deviceType other than exactly "desktop", null included, gives the waiting
                // message.
                val actionString = if (hasDevice == "desktop") "common_msg_join_interview_using_desktop" else "common_msg_waiting_for_interview_start"
                resultMap[KEY_ACTION_STRING] = actionString
                // A disabled button whose title is whatever DeviceInfo.getOSPrefix returns for
                // "text_starts_in".
                resultMap[KEY_FIRST_ACTION] = mapOf(
                    "title" to DeviceInfo.getOSPrefix("text_starts_in"),
                    "enabled" to false,
                    "bgColor" to "base2GrayColor",
                    "textColor" to "baseTextColor"
                )
                resultMap[KEY_HAS_REJECT_ACTION] = true
                // Both flags are true, so off Android the bottom section also includes the precall
                // test pair.
                addBottomActions(resultMap, true, true)
            }
            InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT -> {
                if (interviewType == "focus group") {
                    //if interview is focus group ask dont have reschedule option
                    resultMap[KEY_ACTION_STRING] = "common_msg_invited_to_focus_group"

                } else {
                    resultMap[KEY_ACTION_STRING] = "common_msg_invited_to_interview"
                    resultMap[KEY_FIRST_ACTION] = mapOf(
                        "title" to "common_text_reschedule",
                        "enabled" to true,
                        "bgColor" to "baseTextColor",
                        "textColor" to "reverseTextColor"
                    )
                }
                // Accept always goes in the second slot, so for a focus group the first slot stays
                // empty rather than accept moving into it.
                resultMap[KEY_SECOND_ACTION] = mapOf(
                    "title" to "common_text_accept",
                    "enabled" to true,
                    "bgColor" to "primaryColor",
                    "textColor" to "whiteColor"
                )
                resultMap[KEY_HAS_REJECT_ACTION] = true
                // showPrecallTest is false, so off Android the bottom section skips the precall
                // pair and begins at KEY_BOTTOM_DESC2.
                addBottomActions(resultMap, true, false)
            }
            InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> {
                resultMap[KEY_ACTION_STRING] = "common_msg_waiting_for_reschedule_request"
                resultMap[KEY_FIRST_ACTION] = mapOf(
                    "title" to "common_text_reschedule",
                    "enabled" to true,
                    "bgColor" to "baseTextColor",
                    "textColor" to "reverseTextColor"
                )
                resultMap[KEY_HAS_REJECT_ACTION] = true
                addBottomActions(resultMap, true, true)
            }
            InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT -> {
                resultMap[KEY_ACTION_STRING] = "common_msg_confirm_revised_schedule"
                // Reschedule is added for every interviewType except exactly "focus group"; a null
                // or empty type passes the first test.
                if (interviewType.isNullOrEmpty() || interviewType != "focus group") {
                    resultMap[KEY_FIRST_ACTION] = mapOf(
                        "title" to "common_text_reschedule",
                        "enabled" to true,
                        "bgColor" to "baseTextColor",
                        "textColor" to "reverseTextColor"
                    )
                }
                resultMap[KEY_SECOND_ACTION] = mapOf(
                    "title" to "common_text_accept",
                    "enabled" to true,
                    "bgColor" to "primaryColor",
                    "textColor" to "whiteColor"
                )
                resultMap[KEY_HAS_REJECT_ACTION] = true
                addBottomActions(resultMap, true, true)
            }
            InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> {
                val actionString = if (hasDevice == "desktop") "common_msg_join_interview_using_desktop" else "common_msg_you_can_join_interview_now"
                resultMap[KEY_ACTION_STRING] = actionString
                resultMap[KEY_FIRST_ACTION] = mapOf(
                    "title" to "common_text_join_interview",
                    "enabled" to true,
                    "bgColor" to "primaryColor",
                    "textColor" to "whiteColor"
                )

                // No KEY_HAS_REJECT_ACTION is set here, so that key is absent rather than false.
                addBottomActions(resultMap, true, false)
            }
            // Expired and past statuses get no buttons, and their bottom section only points to
            // project details.
            InterviewStatus.INTERVIEW_EXPIRED -> {
                resultMap[KEY_ACTION_STRING] = "common_msg_interview_invitation_expired"
                addBottomActions(resultMap, false, false)
            }
            InterviewStatus.INTERVIEW_PAST -> {
                resultMap[KEY_ACTION_STRING] = "common_msg_interview_ended"
                addBottomActions(resultMap, false, false)

            }
            // Uses the same message as INTERVIEW_PAST but adds a rate button.
            InterviewStatus.INTERVIEW_UNRATED -> {
                resultMap[KEY_ACTION_STRING] = "common_msg_interview_ended"
                resultMap[KEY_FIRST_ACTION] = mapOf(
                    "title" to "common_text_rate_your_experience",
                    "enabled" to true,
                    "bgColor" to "baseTextColor",
                    "textColor" to "reverseTextColor"
                )
                addBottomActions(resultMap, false, false)
            }
            else -> {
                // Reached for a null status and for any status not listed above, such as
                // INTERVIEW_UNKNOWN_STATUS from parseInterviewStatus.
                resultMap[KEY_ACTION_STRING] = "common_msg_invited_to_interview"
                resultMap[KEY_FIRST_ACTION] = mapOf(
                    "title" to "common_text_select_schedule",
                    "enabled" to true,
                    "bgColor" to "primaryColor",
                    "textColor" to "whiteColor"
                )
                resultMap[KEY_HAS_REJECT_ACTION] = true
                addBottomActions(resultMap, true, false)
            }
        }
        return resultMap
    }

    /**
     * Writes straight into the caller's map. With upcoming false, only the title and slot one are
     * set, and all of them point at project details.
     */
    private fun addBottomActions(resultMap: HashMap<String, Any?>, upcoming: Boolean, showPrecallTest: Boolean) {
        if (upcoming) {
            resultMap[KEY_BOTTOM_TITLE] = "common_msg_get_ready_for_video_interview"
            // On Android, how-to goes in slot one and project details in slot two, and
            // showPrecallTest is ignored.
            if (DeviceInfo.isAndroid()) {
                resultMap[KEY_BOTTOM_DESC1] = "common_msg_how_to_interview"
                resultMap[KEY_BOTTOM_FIRST_ACTION] = "common_text_how_to_interview"
                resultMap[KEY_BOTTOM_DESC2] = "common_msg_check_project_details"
                resultMap[KEY_BOTTOM_SECOND_ACTION] = "common_text_check_project_details"
            } else {
                // Otherwise slot one is filled only for the precall test, so when it is skipped
                // slots two and three are still used and slot one stays empty.
                if (showPrecallTest) {
                    resultMap[KEY_BOTTOM_DESC1] = "common_msg_check_camera_mic_pre_call"
                    resultMap[KEY_BOTTOM_FIRST_ACTION] = "common_text_start_precall_test"
                }
                resultMap[KEY_BOTTOM_DESC2] = "common_msg_how_to_interview"
                resultMap[KEY_BOTTOM_SECOND_ACTION] = "common_text_how_to_interview"
                resultMap[KEY_BOTTOM_DESC3] = "common_msg_check_project_details"
                resultMap[KEY_BOTTOM_THIRD_ACTION] = "common_text_check_project_details"
            }
        } else {
            resultMap[KEY_BOTTOM_TITLE] = "common_text_check_project_details"
            resultMap[KEY_BOTTOM_DESC1] = "common_msg_check_project_details"
            resultMap[KEY_BOTTOM_FIRST_ACTION] = "common_text_check_project_details"
        }
    }

    /**
     * The five upcoming statuses go to the upcoming group. INTERVIEW_EXPIRED, and any status not
     * listed such as INTERVIEW_UNKNOWN_STATUS, go to the expired group.
     */
    fun interviewStatusGroup(status: InterviewStatus): InterviewStatusGroup {
        return when (status) {
            InterviewStatus.INTERVIEW_UPCOMING,
            InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION,
            InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT,
            InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT,
            InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> InterviewStatusGroup.INTERVIEW_UPCOMING
            InterviewStatus.INTERVIEW_UNRATED -> InterviewStatusGroup.INTERVIEW_UNRATED
            InterviewStatus.INTERVIEW_PAST -> InterviewStatusGroup.INTERVIEW_PAST
            else -> InterviewStatusGroup.INTERVIEW_EXPIRED
        }
    }

    /**
     * True only for the three statuses where the user must accept or join; INTERVIEW_UPCOMING and
     * waiting-for-confirmation are not included.
     */
    fun isActionRequiredInterview(status: InterviewStatus) = listOf(InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW, InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT, InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT).contains(status)
    fun isUnratedInterview(status: InterviewStatus) = status == InterviewStatus.INTERVIEW_UNRATED
    /**
     * True for the same five statuses that interviewStatusGroup maps to the upcoming group.
     */
    fun isUpcomingInterview(status: InterviewStatus) = listOf(InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION, InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW, InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT, InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT, InterviewStatus.INTERVIEW_UPCOMING).contains(status)

    /**
     * Returns null for any status not listed, such as INTERVIEW_UNKNOWN_STATUS, so callers must
     * handle a missing label.
     */
    fun localizedStringCodeForInterview(status: InterviewStatus): String? {
        return when (status) {
            InterviewStatus.INTERVIEW_UPCOMING,
            InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> "common_text_upcoming"
            InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT,
            InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT -> "common_text_action_required"
            InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> "common_text_join_interview_now"
            InterviewStatus.INTERVIEW_UNRATED -> "common_text_rate_your_experience"
            InterviewStatus.INTERVIEW_EXPIRED -> "common_text_expired"
            InterviewStatus.INTERVIEW_PAST -> "common_text_finished"
            else -> null
        }
    }

    /**
     * Returns INTERVIEW_UNKNOWN_STATUS for a null request. A focus group is decided by the user's
     * own entry in participantsStatus, and any other interview by the session-wide status. Each
     * bare return inside the let block exits parseInterviewStatus itself, which works because let
     * is inline.
     */
    fun parseInterviewStatus(interview: InterviewRequest?, myParticipantId: String?, userId: String): InterviewStatus {
        return interview?.let { interviewSession ->
            val isNoShow = interviewSession.noShowUserIds?.contains(userId) ?: false
            val participantsGivenRating = interviewSession.participantsGivenRating
            val isAlreadyRated = participantsGivenRating?.let { rated ->
                rated.contains(myParticipantId)
            } ?: false
            // A missing start or end time becomes 0, which lies far in the past. For example, an
            // asked request with no start time gives 0 + 900 < now, so it comes out expired.
            val startTimeEpoch = interviewSession.startTime?.epoch ?: 0L
            val endTimeEpoch = interviewSession.endTime?.epoch ?: 0L
            // Left nullable so the deadline test applies only when a deadline exists and
            // enableAcceptDeadline is true.
            val acceptDeadlineEpoch = interviewSession.acceptDeadline?.epoch
            val enableAcceptDeadline = interviewSession.enableAcceptDeadline
            // This and all offsets below are in seconds.
            val currentEpoch = Clock.System.now().epochSeconds

            if (interviewSession.interviewType == "focus group") {
                val status = interviewSession.status
                // A business-cancelled focus group is past if any session status is present and
                // expired otherwise; the participant's own status is not checked.
                if (status == "businessCancelled") {
                    if (interviewSession.interviewSessionStatus != null) {
                        return InterviewStatus.INTERVIEW_PAST
                    }
                    return InterviewStatus.INTERVIEW_EXPIRED
                }
                val participantsStatus = interviewSession.participantsStatus
                // Null when either the map or myParticipantId is null, which reaches the else
                // branch below and comes out expired.
                val myUserParticipantsStatus = participantsStatus?.let {
                    return@let if (myParticipantId == null) {
                        null
                    } else {
                        participantsStatus[myParticipantId]
                    }
                }
                // An asked invite expires once an enabled deadline has passed, or 900 s after
                // start. Because && binds tighter than ||, a passed start + 900 expires the invite
                // even when there is no deadline. confirmRevision uses only the 900 s rule.
                when (myUserParticipantsStatus) {
                    "declined", "businessCancelled" -> return InterviewStatus.INTERVIEW_EXPIRED
                    "asked" -> if (acceptDeadlineEpoch != null && (acceptDeadlineEpoch < currentEpoch && enableAcceptDeadline) || (startTimeEpoch + 900) < currentEpoch) return InterviewStatus.INTERVIEW_EXPIRED else return InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
                    "confirmRevision" -> if (startTimeEpoch + 900 < currentEpoch) return InterviewStatus.INTERVIEW_EXPIRED else return InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                    "confirmed" -> {
                        // For an ended session: unrated if not no-show, not yet rated, and the
                        // nested interviewSession has a start time. Past if the nested session has
                        // no start time, or if the user has rated and is not a no-show. Expired
                        // for no-shows and for unrated users with no nested session.
                        if (listOf("ended", "explicitly ended by business").contains(interviewSession.interviewSessionStatus)) {
                            if (!isNoShow && !isAlreadyRated && interviewSession.interviewSession != null) {
                                if (interviewSession.interviewSession!!.startTime != null) return InterviewStatus.INTERVIEW_UNRATED else return InterviewStatus.INTERVIEW_PAST
                            } else if (isAlreadyRated && !isNoShow) {
                                return InterviewStatus.INTERVIEW_PAST
                            }

                            return InterviewStatus.INTERVIEW_EXPIRED
                        }

                        // For a session not yet ended, a no-show comes first. Then it is past 3600
                        // s after end, and join opens once start is less than 600 s away. For
                        // example, start = now + 500 gives join, and now + 700 gives upcoming.
                        if (isNoShow) return InterviewStatus.INTERVIEW_EXPIRED
                        else if (endTimeEpoch + 3600 < currentEpoch) return InterviewStatus.INTERVIEW_PAST
                        else if (startTimeEpoch < currentEpoch + 600) return InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
                        else return InterviewStatus.INTERVIEW_UPCOMING
                    }
                    else -> {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    }
                }
            }
            // Only non-focus-group interviews get here, since every focus-group path above
            // returns. The "asked" branch below uses the same deadline and start + 900 rules as
            // the focus-group path.
            when (interviewSession.status) {
                "confirmed" -> {
                    when (interviewSession.interviewSessionStatus) {
                        "ended", "explicitly ended by business", "explicitly ended by customer" -> {
                            // A no-show is checked before a rating. Unlike the focus-group path,
                            // neither the nested session nor any time is checked, and a
                            // customer-ended session counts as ended too.
                            if (isNoShow) {
                                return InterviewStatus.INTERVIEW_EXPIRED
                            } else if (isAlreadyRated) {
                                return InterviewStatus.INTERVIEW_PAST
                            } else {
                                return InterviewStatus.INTERVIEW_UNRATED
                            }
                        }
                        else -> {
                            // A session not yet ended is expired 1800 s after end, where the
                            // focus-group path instead gives PAST at 3600 s. It then uses the same
                            // 600 s join window.
                            if (endTimeEpoch + 1800 < currentEpoch) {
                                return InterviewStatus.INTERVIEW_EXPIRED
                            } else if (startTimeEpoch < currentEpoch + 600) {
                                return InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
                            } else {
                                return InterviewStatus.INTERVIEW_UPCOMING
                            }
                        }
                    }
                }
                "confirmRevision" -> {
                    // Expired 3600 s after end. After that, actionBy equal to "biz" gives
                    // waiting-for-confirmation, and any other value, null included, gives
                    // negotiation-need-accept.
                    if (endTimeEpoch + 3600 < currentEpoch) {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    } else if (interviewSession.actionBy == "biz") {
                        return InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
                    } else {
                        return InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                    }
                }
                "negotiating" -> {
                    // Same rules as confirmRevision.
                    if (endTimeEpoch + 3600 < currentEpoch) {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    } else if (interviewSession.actionBy == "biz") {
                        return InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
                    } else {
                        return InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                    }
                }
                "businessCancelled" -> {
                    // A cancelled session that already ran can still be rated
                    if (listOf("ended", "explicitly ended by business").contains(interviewSession.interviewSessionStatus) && !isNoShow) {
                        // Reached only for an ended session without a no-show. A rating gives PAST
                        // first; otherwise the nested interviewSession start time picks unrated or
                        // past, and a missing nested session falls through to expired.
                        if (isAlreadyRated) {
                            return InterviewStatus.INTERVIEW_PAST
                        }
                        if (interviewSession.interviewSession != null) {
                            if (interviewSession.interviewSession!!.startTime != null) return InterviewStatus.INTERVIEW_UNRATED else return InterviewStatus.INTERVIEW_PAST
                        }
                    }
                    return InterviewStatus.INTERVIEW_EXPIRED
                }
                "customerCancelled" -> return InterviewStatus.INTERVIEW_EXPIRED
                "asked" -> if (acceptDeadlineEpoch != null && acceptDeadlineEpoch < currentEpoch && enableAcceptDeadline || startTimeEpoch + 900 < currentEpoch) return InterviewStatus.INTERVIEW_EXPIRED else return InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
            }
            // Any other session status, null included, counts as past.
            InterviewStatus.INTERVIEW_PAST
        } ?: InterviewStatus.INTERVIEW_UNKNOWN_STATUS
    }

    /**
     * Covers the upcoming statuses except INTERVIEW_UPCOMING_NEED_ACCEPT, so it differs from
     * isUpcomingInterview by that one status.
     */
    fun shouldShowCameraPreviewOnInterview(status: InterviewStatus) = when (status) {
            InterviewStatus.INTERVIEW_UPCOMING,
            InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT,
            InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW,
            InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> true
            else -> false
    }
}
