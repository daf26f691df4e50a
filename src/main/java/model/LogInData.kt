/*
 * Turns the JSON object returned at login into typed settings. Each key is decoded with
 * CloudCalls.json, and a default is used when the key, its value or the whole object is null.
 * Building an instance also writes the participant and user id into the shared SdkState, so each
 * construction overwrites those globals. SurveyManager can override two flags, and its values take
 * precedence over the server's.
 */
package model

import app.network.CloudCalls
import app.network.SdkState
import app.network.SurveyManager
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

data class LogInData(
	val data: JsonObject?
) {
	var isInternalTester: Boolean
	var hideHoverButton: Boolean
	var isScreenCaptureAllowed: Boolean
	var isScreenStreamAllowed: Boolean
	var isMicrophoneAllowed: Boolean
	var isCameraStreamAllowed: Boolean
	var forceBlockScreenRecording: Boolean
	var allowUserToDeclineRecording: Boolean
	var blockEmulator: Boolean
	var isTouchpointAllowed: Boolean
	var sessionCount: Long
	var defaultStreamLengthMin: Long
	var totalSessionTime: Long
	/**
	 * These start at 0 because init assigns them only when minimumTestBuildNumber is present.
	 * Without the initializer, the other path would leave them unassigned.
	 */
	var iOSMinimumTestBuildNumber: Int = 0
	var androidMinimumTestBuildNumber: Int = 0
	var mobileUX: MobileUx?
	var mobileUXCompletion: MobileUxTaskComplete?
	var updatedParticipant: Participant?
	var gateType: String?
	var sessionBasedSurveyPacks: List<SurveyPack>?
	var timeBasedSurveyPacks: List<SurveyPack>?
	var permissions: List<String>?
	var participantId: String?
	var userId: String?
	var campaignId: String?
	var taskDeepLink: String?
	var announcementDeepLink: String?
	var screenName: String?
	var campaignName: String?
	var statusResult: StatusResult?
	var quickFeedbacks: List<Feedback> = listOf()

	init {
		// The target type is Boolean?, so an explicit JSON null decodes to null and falls through
		// to false, the same as a missing key.
		isInternalTester = data?.get("isInternalTester")?.let {
			CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
		} ?: false
		// A non-null forceHideHover wins outright. For example, forceHideHover = false with server
		// value true gives false. The server is read only when forceHideHover is null.
		hideHoverButton = SurveyManager.forceHideHover
			?: (data?.get("hideHoverButton")?.let {
				CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
			} ?: false)
		isScreenCaptureAllowed = data?.get("isScreenCaptureAllowed")?.let {
			CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
		} ?: false
		// The same precedence applies: a non-null SurveyManager.forceStream replaces the server's
		// isScreenStreamAllowed.
		isScreenStreamAllowed = SurveyManager.forceStream
			?: (data?.get("isScreenStreamAllowed")?.let {
				CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
			} ?: false)
		isMicrophoneAllowed = data?.get("isMicrophoneAllowed")?.let {
			CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
		} ?: false
		isCameraStreamAllowed = data?.get("isCameraStreamAllowed")?.let {
			CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
		} ?: false
		forceBlockScreenRecording = data?.get("forceBlockScreenRecording")?.let {
			CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
		} ?: false
		allowUserToDeclineRecording = data?.get("allowUserToDeclineRecording")?.let {
			CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
		} ?: false
		blockEmulator = data?.get("blockEmulator")?.let {
			CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
		} ?: false
		isTouchpointAllowed = data?.get("isTouchpointAllowed")?.let {
			CloudCalls.json.decodeFromJsonElement<Boolean?>(it)
		} ?: false
		sessionCount = data?.get("sessionCount")?.let {
			CloudCalls.json.decodeFromJsonElement<Long?>(it)
		} ?: 0
		defaultStreamLengthMin = data?.get("defaultStreamLengthMin")?.let {
			// A missing or null value gives a default of 120, while the other two counters default
			// to 0.
			CloudCalls.json.decodeFromJsonElement<Long?>(it)
		} ?: 120
		totalSessionTime = data?.get("totalSessionTime")?.let {
			CloudCalls.json.decodeFromJsonElement<Long?>(it)
		} ?: 0
		if (data?.get("minimumTestBuildNumber") != null) {
			// The value is read as a map keyed by platform. For example, {"ios": 5} gives iOS 5
			// and Android 0, because an absent key falls back to 0.
			val map = CloudCalls.json.decodeFromJsonElement<Map<String, Int>>(data?.get("minimumTestBuildNumber")!!)
			iOSMinimumTestBuildNumber = map["ios"] ?: 0
			androidMinimumTestBuildNumber = map["android"] ?: 0
		}
		mobileUX = data?.get("mobileUX")?.let {
			CloudCalls.json.decodeFromJsonElement<MobileUx>(it)
		}
		mobileUXCompletion = data?.get("mobileUXCompletion")?.let {
			CloudCalls.json.decodeFromJsonElement<MobileUxTaskComplete>(it)
		}
		updatedParticipant = data?.get("updatedParticipant")?.let {
			CloudCalls.json.decodeFromJsonElement<Participant>(it)
		}
		gateType = data?.get("gateType")?.let {
			CloudCalls.json.decodeFromJsonElement<String>(it)
		}

		// This is assigned even when updatedParticipant is null, so a login without that key
		// clears any participant held in SdkState.
		SdkState.participant = updatedParticipant
		// The cast with as? makes a missing key or a non-array value produce an empty list. As a
		// result, these nullable lists are never null after construction.
		sessionBasedSurveyPacks = (data?.get("sessionBasedSurveyPacks") as? JsonArray)?.mapNotNull {
			CloudCalls.json.decodeFromJsonElement<SurveyPack>(it)
		} ?: listOf()
		timeBasedSurveyPacks = (data?.get("timeBasedSurveyPacks") as? JsonArray)?.mapNotNull {
			CloudCalls.json.decodeFromJsonElement<SurveyPack>(it)
		} ?: listOf()
		permissions = (data?.get("permissions") as? JsonArray)?.mapNotNull {
			CloudCalls.json.decodeFromJsonElement<String>(it)
		} ?: listOf()
		participantId = data?.get("participantId")?.let {
			CloudCalls.json.decodeFromJsonElement<String>(it)
		}
		userId = data?.get("userId")?.let {
			CloudCalls.json.decodeFromJsonElement<String>(it)
		}
		// Like the participant, this replaces SdkState.userId unconditionally, including with
		// null.
		SdkState.userId = userId
		campaignId = data?.get("campaignId")?.let {
			CloudCalls.json.decodeFromJsonElement<String>(it)
		}
		taskDeepLink = data?.get("taskDeepLink")?.let {
			CloudCalls.json.decodeFromJsonElement<String>(it)
		}
		announcementDeepLink = data?.get("announcementDeepLink")?.let {
			CloudCalls.json.decodeFromJsonElement<String>(it)
		}

		screenName = data?.get("screenName")?.let {
			CloudCalls.json.decodeFromJsonElement<String>(it)
		}
		campaignName = data?.get("campaignName")?.let {
			CloudCalls.json.decodeFromJsonElement<String>(it)
		}
		statusResult = data?.get("statusResult")?.let {
			CloudCalls.json.decodeFromJsonElement<StatusResult>(it)
		}

		// The quickFeedbacks list falls back to an empty list, which isShowQuickFeedback relies
		// on.
		quickFeedbacks = (data?.get("quickFeedbacks") as? JsonArray)?.mapNotNull {
			CloudCalls.json.decodeFromJsonElement<Feedback>(it)
		} ?: listOf()
	}

	/**
	 * This is true only when at least one feedback entry was decoded at construction. Later
	 * reassignment of quickFeedbacks is also reflected, because it is computed on each read.
	 */
	val isShowQuickFeedback: Boolean
		get() = quickFeedbacks.isNotEmpty()
}
