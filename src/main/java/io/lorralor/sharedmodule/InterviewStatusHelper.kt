/*
 * Turns an interview record into a display status for one participant, then maps that status to
 * groups, label keys and a screen-content map. parseInterviewStatus reads the interview's status
 * strings, per-participant data and epoch times against the current clock, with separate branches
 * for focus groups and other interview types. The other public methods take its result: the is...
 * checks and interviewStatusGroup sort statuses, localizedStringCodeForInterview picks a label
 * key, and contentsForInterviewStatus fills a HashMap keyed by the companion constants, calling
 * putBottomContent for the lower section. No state is kept between calls apart from the
 * companion's constant lists and keys.
 */
package io.lorralor.sharedmodule

import kotlinx.datetime.Clock
import model.Interview
import app.model.InterviewStatus
import app.model.InterviewStatusGroup

class InterviewStatusHelper {
    companion object {
        /**
         * The two decline lists are parallel by position: each holds five entries, and the reason
         * key at index i pairs with the localized key at the same index, so an entry added to one
         * needs its partner at the same place in the other.
         */
        val declineReasonKeys = listOf("ScheduleNotWork", "CompensationNotEnough", "FaceShows", "LongSession", "Other")
        val declineReasonLocalizedKeys = listOf("common_msg_interview_decline_schedule",
                "common_msg_interview_decline_compensation",
                "common_msg_interview_decline_face",
                "common_msg_interview_decline_long",
                "common_msg_interview_decline_other"
        )
        /**
         * Kept apart from the decline lists, so indexing those lists never yields this reason; the
         * two constants pair the same way the list entries do.
         */
        const val slotNotMatchingKey = "NotAvailableSlot"
        const val slotNotMatchingLocalizedKey = "common_msg_interview_decline_slot"

        /**
         * Keys of the map built by contentsForInterviewStatus: values under ACTION_STRING and the
         * BOTTOM keys are string keys, the FIRST and SECOND action keys hold small maps, and
         * HAS_REJECT_ACTION holds a Boolean.
         */
        const val KEY_ACTION_STRING = "actionString"
        const val KEY_FIRST_ACTION = "firstAction" // "title", "enabled": Boolean, "bgColor", "textColor"
        const val KEY_SECOND_ACTION = "secondAction" // "title", "enabled": Boolean, "bgColor", "textColor"
        /**
         * The bottom keys come in description/action pairs numbered 1 to 3 plus a title, and only
         * putBottomContent writes them.
         */
        const val KEY_BOTTOM_TITLE = "bottomTitle"
        const val KEY_BOTTOM_DESC1 = "bottomDesc1"
        const val KEY_BOTTOM_FIRST_ACTION = "bottomFirstAction"
        const val KEY_BOTTOM_DESC2 = "bottomDesc2"
        const val KEY_BOTTOM_SECOND_ACTION = "bottomSecondAction"
        const val KEY_BOTTOM_DESC3 = "bottomDesc3"
        const val KEY_BOTTOM_THIRD_ACTION = "bottomThirdAction"
        /**
         * Only ever written as true; screens without a reject option leave the key out, so readers
         * have to treat a missing key as false.
         */
        const val KEY_HAS_REJECT_ACTION = "hasRejectAction"
    }

    /**
     * Returns INTERVIEW_UNKNOWN_STATUS for a null interview; every other path returns a non-null
     * status. The result depends on the current time, so it goes stale as time passes.
     * participantId is matched against ratings and the per-participant status map, while userId is
     * matched against the no-show list.
     */
    fun parseInterviewStatus(interview: Interview?, participantId: String?, userId: String): InterviewStatus? {
        interview ?: return InterviewStatus.INTERVIEW_UNKNOWN_STATUS

        // A missing list counts as no no-show and no rating rather than an error.
        val didNoShow: Boolean = interview.noShowUserIds?.contains(userId) ?: false // has noShow with interview
        val isParticipantGivenRating = interview.participantsGivenRating?.contains(participantId) ?: false // participants feedback
        // Missing start or end times become epoch 0, which makes every time window below treat the
        // interview as long over; for example a confirmed one-on-one with no end time and no ended
        // session gives 0 + 1800 < now, so INTERVIEW_EXPIRED.
        val participantStartTime = interview.startTime?.epoch ?: 0
        val interviewEndTime = interview.endTime?.epoch ?: 0
        // The accept deadline only expires an invitation when it is present and
        // enableAcceptDeadline is true; either alone does nothing.
        val acceptDeadline = interview.acceptDeadline?.epoch
        val hasAcceptDeadline = interview.enableAcceptDeadline
        // Whole seconds since the epoch, compared directly with the interview's epoch fields, so
        // those have to be in seconds too.
        val currentEpoch = Clock.System.now().epochSeconds
        // Focus groups first check the whole interview's status: a business cancellation is PAST
        // if any session status was set and EXPIRED otherwise, before any per-participant status
        // is read.
        if (interview.interviewType == "focus group") {
            if (interview.status == "businessCancelled") {
                return if (interview.interviewSessionStatus != null) {
                    InterviewStatus.INTERVIEW_PAST
                } else {
                    InterviewStatus.INTERVIEW_EXPIRED
                }
            }
            // focus groups are resolved by the participant's own status
            val participantStatus = participantId?.let { interview.participantsStatus?.get(it) }
            // A null participantId, a participant missing from the map or an unrecognised status
            // matches no branch and ends at INTERVIEW_EXPIRED below.
            when (participantStatus) {
                "businessCancelled" -> {
                    return InterviewStatus.INTERVIEW_EXPIRED
                }
                "confirmed" -> run {
                    // Only these two session statuses count as ended for focus groups; any other
                    // session status, null included, falls through to the time checks. After an
                    // ended session a no-show outranks a rating, and an unrated participant is
                    // UNRATED only when the session exists and has a start time.
                    if (interview.interviewSessionStatus == "ended" ||
                            interview.interviewSessionStatus == "explicitly ended by business") {
                        if (didNoShow) {
                            return InterviewStatus.INTERVIEW_EXPIRED
                        } else if (isParticipantGivenRating) {
                            return InterviewStatus.INTERVIEW_PAST
                        } else if (interview.interviewSession == null) {
                            return InterviewStatus.INTERVIEW_EXPIRED
                        } else if (interview.interviewSession?.startTime != null) {
                            return InterviewStatus.INTERVIEW_UNRATED
                        }
                        return InterviewStatus.INTERVIEW_PAST
                    }

                    if (didNoShow) {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    } else if (interviewEndTime + 60 * 60 /* 1 hour */ < currentEpoch) {
                        return InterviewStatus.INTERVIEW_PAST
                    } else if (participantStartTime < currentEpoch + 10 * 60 /* 10 min */) {
                        return InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
                    }
                    return InterviewStatus.INTERVIEW_UPCOMING
                }
                "asked" -> {
                    // An invitation lapses at an enabled deadline or fifteen minutes after the
                    // start; start 5000 stays acceptable until now exceeds 5900.
                    if (acceptDeadline != null && acceptDeadline < currentEpoch && hasAcceptDeadline) {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    } else if (participantStartTime + 15 * 60 /* 15 min */ < currentEpoch) {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    }
                    return InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
                }
                "declined" -> {
                    return InterviewStatus.INTERVIEW_EXPIRED
                }
                "confirmRevision" -> {
                    // Focus group revisions have no actionBy check and use the fifteen-minute
                    // start window, whereas the one-on-one branch uses the end time plus an hour.
                    if (participantStartTime + 15 * 60 /* 15 min */ < currentEpoch) {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    }
                    return InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                }
            }
            // Reached for any participant status not matched above.
            return InterviewStatus.INTERVIEW_EXPIRED
        } else {
            // Other interview types go by the interview's own status; a status not matched here
            // leaves the when and ends at INTERVIEW_PAST, not EXPIRED as in the focus group
            // branch.
            when (interview.status) {
                "negotiating" -> {
                    // negotiating and confirmRevision share this logic: expired an hour after the
                    // end, otherwise WAITING_FOR_CONFIRMATION when actionBy is biz and
                    // NEGOTIATION_NEED_ACCEPT for any other value, null included.
                    return if (interviewEndTime + 60 * 60 /* 1 hour */ < currentEpoch) {
                        InterviewStatus.INTERVIEW_EXPIRED
                    } else if (interview.actionBy == "biz") {
                        InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
                    } else {
                        InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                    }
                }
                "customerCancelled" -> {
                    return InterviewStatus.INTERVIEW_EXPIRED
                }
                "confirmed" -> {
                    // Here a customer-ended session also counts, and a participant with no no-show
                    // and no rating is UNRATED without the session checks the focus group branch
                    // makes.
                    if (interview.interviewSessionStatus == "ended" ||
                            interview.interviewSessionStatus == "explicitly ended by business" ||
                            interview.interviewSessionStatus == "explicitly ended by customer") {
                        if (didNoShow) {
                            return InterviewStatus.INTERVIEW_EXPIRED
                        } else if (isParticipantGivenRating) {
                            return InterviewStatus.INTERVIEW_PAST
                        }
                        return InterviewStatus.INTERVIEW_UNRATED
                    }

                    // A confirmed one-on-one that never reached an ended session expires thirty
                    // minutes after its end time, becoming EXPIRED rather than PAST.
                    if (interviewEndTime + 30 * 60 /* 0.5 hour */ < currentEpoch) {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    } else if (participantStartTime < currentEpoch + 10 * 60 /* 10 min */) {
                        return InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
                    }
                    return InterviewStatus.INTERVIEW_UPCOMING
                }
                "asked" -> {
                    if (acceptDeadline != null && acceptDeadline < currentEpoch && hasAcceptDeadline) {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    } else if (participantStartTime + 15 * 60 /* 15 min */ < currentEpoch) {
                        return InterviewStatus.INTERVIEW_EXPIRED
                    }
                    return InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
                }
                "confirmRevision" -> {
                    return if (interviewEndTime + 60 * 60 /* 1 hour */ < currentEpoch) {
                        InterviewStatus.INTERVIEW_EXPIRED
                    } else if (interview.actionBy == "biz") {
                        InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
                    } else {
                        InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                    }
                }
                "businessCancelled" -> {
                    // Same ended-session checks as a confirmed focus group, but a cancellation
                    // without an ended session is EXPIRED.
                    return if (interview.interviewSessionStatus == "ended" ||
                            interview.interviewSessionStatus == "explicitly ended by business") {
                        if (didNoShow) {
                            InterviewStatus.INTERVIEW_EXPIRED
                        } else if (isParticipantGivenRating) {
                            InterviewStatus.INTERVIEW_PAST
                        } else if (interview.interviewSession == null) {
                            InterviewStatus.INTERVIEW_EXPIRED
                        } else if (interview.interviewSession?.startTime != null) {
                            InterviewStatus.INTERVIEW_UNRATED
                        } else {
                            InterviewStatus.INTERVIEW_PAST
                        }
                    } else {
                        InterviewStatus.INTERVIEW_EXPIRED
                    }
                }
            }
        }
        // Fallback for interview statuses none of the branches above recognise.
        return InterviewStatus.INTERVIEW_PAST
    }

    /**
     * Three of the five upcoming statuses; WAITING_FOR_CONFIRMATION and plain UPCOMING are left
     * out, as is UNRATED.
     */
    fun isActionRequiredInterview(status: InterviewStatus): Boolean {
        return listOf(InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW,
                InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT,
                InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT).contains(status)
    }

    /**
     * Same members as the statuses interviewStatusGroup maps to
     * InterviewStatusGroup.INTERVIEW_UPCOMING; the two lists need to change together.
     */
    fun isUpcomingInterview(status: InterviewStatus): Boolean {
        return listOf(InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION,
                InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW,
                InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT,
                InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT,
                InterviewStatus.INTERVIEW_UPCOMING).contains(status)
    }

    fun isUnratedInterview(status: InterviewStatus): Boolean {
        return status == InterviewStatus.INTERVIEW_UNRATED
    }

    /**
     * Every upcoming status except NEED_ACCEPT returns true, so an invitation not yet accepted
     * gets no preview; the trailing comments give the label each status gets.
     */
    fun shouldShowCameraPreviewOnInterview(status: InterviewStatus): Boolean {
        return when (status) {
            InterviewStatus.INTERVIEW_UPCOMING, // common_text_upcoming
            InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION, // common_text_upcoming
            InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT, // common_text_action_required
            InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW, // common_text_join_interview_now
            -> {
                true
            }
            else -> false
        }
    }

    /**
     * INTERVIEW_UNKNOWN_STATUS and any status not listed get no label and return null, so callers
     * need a fallback.
     */
    fun localizedStringCodeForInterview(status: InterviewStatus): String? {
        return when (status) {
            InterviewStatus.INTERVIEW_UPCOMING, // common_text_upcoming
            InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION, // common_text_upcoming
            -> {
                "common_text_upcoming"
            }
            InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT, // common_text_action_required
            InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT, // common_text_action_required
            -> {
                "common_text_action_required"
            }
            InterviewStatus.INTERVIEW_UNRATED -> {
                "common_text_rate_your_experience"
            }
            InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> {
                "common_text_join_interview_now"
            }
            InterviewStatus.INTERVIEW_EXPIRED -> {
                "common_text_expired"
            }
            InterviewStatus.INTERVIEW_PAST -> {
                "common_text_finished"
            }
            else -> null
        }
    }

    /**
     * Unlike the label lookup, unlisted statuses such as INTERVIEW_UNKNOWN_STATUS land in the
     * expired group instead of null.
     */
    fun interviewStatusGroup(status: InterviewStatus): InterviewStatusGroup {
        return when(status) {
            InterviewStatus.INTERVIEW_UPCOMING,
            InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION,
            InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT,
            InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT,
            InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> InterviewStatusGroup.INTERVIEW_UPCOMING
            InterviewStatus.INTERVIEW_UNRATED -> InterviewStatusGroup.INTERVIEW_UNRATED
            InterviewStatus.INTERVIEW_EXPIRED -> InterviewStatusGroup.INTERVIEW_EXPIRED
            InterviewStatus.INTERVIEW_PAST -> InterviewStatusGroup.INTERVIEW_PAST
            else -> {
                InterviewStatusGroup.INTERVIEW_EXPIRED
            }
        }
    }

    /**
     * Writes the lower section into the given map in place. Upcoming screens get a title and, on
     * Android, two desc/action pairs in slots 1 and 2; elsewhere slot 1 holds the pre-call test
     * and the other two pairs sit in slots 2 and 3. Non-upcoming screens get only a title and slot
     * 1, both pointing to project details.
     */
    private fun putBottomContent(dic: HashMap<String, Any?>, isUpcomingInterview: Boolean, precallTest: Boolean) {
        if (isUpcomingInterview) {
            dic[KEY_BOTTOM_TITLE] = "common_msg_get_ready_for_video_interview"
            if (Platform.isAndroid) {
                dic[KEY_BOTTOM_DESC1] = "common_msg_how_to_interview"
                dic[KEY_BOTTOM_FIRST_ACTION] = "common_text_how_to_interview"
                dic[KEY_BOTTOM_DESC2] = "common_msg_check_project_details"
                dic[KEY_BOTTOM_SECOND_ACTION] = "common_text_check_project_details"
            } else {
                // With precallTest false, slot 1 stays empty instead of the later pairs moving up,
                // so readers have to check each slot on its own.
                if (precallTest) {
                    dic[KEY_BOTTOM_DESC1] = "common_msg_check_camera_mic_pre_call"
                    dic[KEY_BOTTOM_FIRST_ACTION] = "common_text_start_precall_test"
                }
                dic[KEY_BOTTOM_DESC2] = "common_msg_how_to_interview"
                dic[KEY_BOTTOM_SECOND_ACTION] = "common_text_how_to_interview"
                dic[KEY_BOTTOM_DESC3] = "common_msg_check_project_details"
                dic[KEY_BOTTOM_THIRD_ACTION] = "common_text_check_project_details"
            }
        } else {
            dic[KEY_BOTTOM_TITLE] = "common_text_check_project_details"
            dic[KEY_BOTTOM_DESC1] = "common_msg_check_project_details"
            dic[KEY_BOTTOM_FIRST_ACTION] = "common_text_check_project_details"
        }
    }

    /**
     * Builds the content map for one status; a null interview reads as not desktop with no
     * interview type. Each action map has title, enabled, bgColor and textColor entries whose
     * values are string or colour keys, except the UPCOMING title, which comes from
     * Platform.getOSPrefix.
     */
    fun contentsForInterviewStatus(interview: Interview?, interviewStatus: InterviewStatus?): HashMap<String, Any?> {
        val retData: HashMap<String, Any?> = HashMap<String, Any?>()
        val isDesktop = interview?.deviceType == "desktop"
        val interviewType = interview?.interviewType
        when (interviewStatus) {
            InterviewStatus.INTERVIEW_UPCOMING -> {
                if (isDesktop) {
                    retData[KEY_ACTION_STRING] = "common_msg_join_interview_using_desktop"
                } else {
                    retData[KEY_ACTION_STRING] = "common_msg_waiting_for_interview_start"
                }

                // Disabled, so UPCOMING shows this label without a pressable first action.
                val firstAction = mapOf(
                        "title" to Platform.getOSPrefix("text_starts_in"),
                        "enabled" to false,
                        "bgColor" to "base2GrayColor",
                        "textColor" to "baseTextColor"
                )
                retData[KEY_FIRST_ACTION] = firstAction
                retData[KEY_HAS_REJECT_ACTION] = true

                // The pre-call test is offered for UPCOMING, NEGOTIATION_NEED_ACCEPT and
                // WAITING_FOR_CONFIRMATION, not for NEED_ACCEPT, JOIN_INTERVIEW or the fallback
                // branch.
                putBottomContent(retData, true, true)
            }
            InterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT -> {
                // Focus group invitations get no reschedule button; only the accept action and the
                // reject flag are set for them.
                if (interviewType == "focus group") {
                    retData[KEY_ACTION_STRING] = "common_msg_invited_to_focus_group"
                } else {
                    retData[KEY_ACTION_STRING] = "common_msg_invited_to_interview"

                    val firstAction = mapOf(
                            "title" to "common_text_reschedule",
                            "enabled" to true,
                            "bgColor" to "baseTextColor",
                            "textColor" to "reverseTextColor"
                    )
                    retData[KEY_FIRST_ACTION] = firstAction
                }

                val secondAction = mapOf(
                        "title" to "common_text_accept",
                        "enabled" to true,
                        "bgColor" to "primaryColor",
                        "textColor" to "whiteColor"
                )
                retData[KEY_SECOND_ACTION] = secondAction
                retData[KEY_HAS_REJECT_ACTION] = true

                putBottomContent(retData, true, false)
            }
            InterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT -> {
                retData[KEY_ACTION_STRING] = "common_msg_confirm_revised_schedule"

                val firstAction = mapOf(
                        "title" to "common_text_reschedule",
                        "enabled" to true,
                        "bgColor" to "baseTextColor",
                        "textColor" to "reverseTextColor"
                )
                // Same effect as interviewType != "focus group": a null or empty type also gets
                // the reschedule button.
                if (interviewType.isNullOrEmpty() || interviewType != "focus group") {
                    retData[KEY_FIRST_ACTION] = firstAction
                }

                val secondAction = mapOf(
                        "title" to "common_text_accept",
                        "enabled" to true,
                        "bgColor" to "primaryColor",
                        "textColor" to "whiteColor"
                )
                retData[KEY_SECOND_ACTION] = secondAction

                retData[KEY_HAS_REJECT_ACTION] = true

                putBottomContent(retData, true, true)
            }
            InterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> {
                retData[KEY_ACTION_STRING] = "common_msg_waiting_for_reschedule_request"

                val firstAction = mapOf(
                        "title" to "common_text_reschedule",
                        "enabled" to true,
                        "bgColor" to "baseTextColor",
                        "textColor" to "reverseTextColor"
                )
                retData[KEY_FIRST_ACTION] = firstAction

                retData[KEY_HAS_REJECT_ACTION] = true

                putBottomContent(retData, true, true)
            }
            // KEY_HAS_REJECT_ACTION is not set for joinable, unrated, expired or past statuses,
            // unlike every other branch.
            InterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> {
                if (isDesktop) {
                    retData[KEY_ACTION_STRING] = "common_msg_join_interview_using_desktop"
                } else {
                    retData[KEY_ACTION_STRING] = "common_msg_you_can_join_interview_now"
                }

                val firstAction = mapOf(
                        "title" to "common_text_join_interview",
                        "enabled" to true,
                        "bgColor" to "primaryColor",
                        "textColor" to "whiteColor"
                )
                retData[KEY_FIRST_ACTION] = firstAction

                putBottomContent(retData, true, false)
            }
            // Shares its action string and bottom section with PAST; only the rating button tells
            // them apart.
            InterviewStatus.INTERVIEW_UNRATED -> {
                retData[KEY_ACTION_STRING] = "common_msg_interview_ended"

                val firstAction = mapOf(
                        "title" to "common_text_rate_your_experience",
                        "enabled" to true,
                        "bgColor" to "baseTextColor",
                        "textColor" to "reverseTextColor"
                )
                retData[KEY_FIRST_ACTION] = firstAction

                putBottomContent(retData, false, false)
            }
            // Expired and past screens carry no action buttons, only the message and the
            // project-details bottom section.
            InterviewStatus.INTERVIEW_EXPIRED -> {
                retData[KEY_ACTION_STRING] = "common_msg_interview_invitation_expired"

                putBottomContent(retData, false, false)
            }
            InterviewStatus.INTERVIEW_PAST -> {
                retData[KEY_ACTION_STRING] = "common_msg_interview_ended"

                putBottomContent(retData, false, false)
            }
            else -> {
                // Reached for INTERVIEW_UNKNOWN_STATUS, a null status or any unlisted status, and
                // shows an invitation with a schedule-selection button.
                retData[KEY_ACTION_STRING] = "common_msg_invited_to_interview"

                val firstAction = mapOf(
                        "title" to "common_text_select_schedule",
                        "enabled" to true,
                        "bgColor" to "primaryColor",
                        "textColor" to "whiteColor"
                )
                retData[KEY_FIRST_ACTION] = firstAction

                retData[KEY_HAS_REJECT_ACTION] = true

                putBottomContent(retData, true, false)
            }
        }

        return retData
    }
}
