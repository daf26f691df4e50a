/*
 * Holds the login session as a singleton and schedules in-app survey packs. initWithLoginResult
 * stores the parsed login data and the login time. addInAppSurveyPackToQueue sorts packs by
 * trigger type into the login data's time and session lists, or into a single event slot.
 * getCurrentSurveyPackToShow picks an event pack first, then a session pack, then a time pack. It
 * drops the chosen session or time pack from its list, so each of those is returned only once.
 * reset clears only the login data and the login time; every other field keeps its value.
 */
package app.network

import app.model.AuthMethod
import model.JanusRoomInfo
import model.LogInData
import app.model.SurveyPack
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonObject

object SurveyManager {
    var loginData: LogInData? = null
        private set
    var currentEventBasedPack: SurveyPack? = null

    private var loginEpochSeconds: Long = 0
    var janusRoomInfo: JanusRoomInfo? = null
    var authMethod: AuthMethod = AuthMethod.USER_CODE
    var campaignId: String? = null
    var mobileUXId: String? = null
    var currentBuildNumber: Int = 0
    var forceStream: Boolean? = null
    var forceHideHover: Boolean? = null

    fun initWithLoginResult(json: JsonObject) {
        val loginData = LogInData(json)
        this.loginData = loginData
        loginEpochSeconds = Clock.System.now().epochSeconds
    }

    val isLoggedIn get() = loginData != null

    fun addInAppSurveyPackToQueue(inAppSurveyPack: SurveyPack?) {
        if (null == inAppSurveyPack) return
        // Packs with no trigger rule or an unknown type are ignored. A new "event" pack replaces
        // any earlier one instead of queuing.
        inAppSurveyPack.triggerRule?.type?.run {
            when (this) {
                "time" -> {
                    loginData?.run {
                        val timeBasedSurveyPacks = timeBasedSurveyPacks?.toMutableList() ?: mutableListOf()
                        // The newest pack goes first. distinct() keeps the first occurrence, so
                        // re-adding an equal pack moves it to the front.
                        timeBasedSurveyPacks.add(0, inAppSurveyPack)
                        this.timeBasedSurveyPacks = timeBasedSurveyPacks.distinct()
                    }
                }

                "session" -> {
                    // As with time packs, nothing is queued before login because loginData is
                    // null.
                    loginData?.run {
                        val sessionBasedSurveyPacks = sessionBasedSurveyPacks?.toMutableList() ?: mutableListOf()
                        sessionBasedSurveyPacks.add(0, inAppSurveyPack)
                        this.sessionBasedSurveyPacks = sessionBasedSurveyPacks.distinct()
                    }
                }

                "event" -> {
                    currentEventBasedPack = inAppSurveyPack
                }
            }
        }
    }

    fun removeInAppSurveyPackFromQueue(inAppSurveyPack: SurveyPack?) {
        if (null == inAppSurveyPack) return
        // An id that matches the event pack clears only that slot. Any other id is removed from
        // both lists.
        if (inAppSurveyPack.objectId == currentEventBasedPack?.objectId) {
            currentEventBasedPack = null
        } else {
            loginData?.run {
                this.timeBasedSurveyPacks = this.timeBasedSurveyPacks?.filter {
                    it.objectId != inAppSurveyPack.objectId
                }
            }
            loginData?.run {
                this.sessionBasedSurveyPacks = this.sessionBasedSurveyPacks?.filter {
                    it.objectId != inAppSurveyPack.objectId
                }
            }
        }
    }

    fun getCurrentSurveyPackToShow(): SurveyPack? {
        // For event based in-app survey packs
        currentEventBasedPack?.let {
            return it
        }

        // For session based in-app packs
        val activeSessionSurveyPack = loginData?.sessionBasedSurveyPacks?.firstOrNull {
            // A missing session count is treated as 1, so only packs with activationSession of 1
            // or less qualify.
            it.triggerRule?.type == "session" && it.triggerRule.activationSession <= (loginData?.sessionCount ?: 1)
        }
        // Unlike the event slot, the chosen session pack is removed as soon as it is picked.
        loginData?.sessionBasedSurveyPacks = loginData?.sessionBasedSurveyPacks?.filter {
            it.objectId != activeSessionSurveyPack?.objectId
        }

        activeSessionSurveyPack?.let {
            return it
        }

        // For time based in-app survey packs
        val activeTimeSurveyPack = loginData?.timeBasedSurveyPacks?.firstOrNull {
            // Minutes used are the stored totalSessionTime plus whole minutes since login. For
            // example, 30 stored minutes and 150 seconds elapsed give 32.
            val totalTimeUsed = (loginData?.totalSessionTime ?: 0) + ((Clock.System.now().epochSeconds - loginEpochSeconds) / 60).toInt()
            it.triggerRule?.type == "time" && it.triggerRule.activationTime <= totalTimeUsed
        }
        loginData?.timeBasedSurveyPacks = loginData?.timeBasedSurveyPacks?.filter {
            it.objectId != activeTimeSurveyPack?.objectId
        }

        activeTimeSurveyPack?.let {
            return it
        }

        return null
    }

    val showFunctionButton: Boolean
        get() {
            // With no login data the hover flag defaults to true, so the button stays hidden.
            return !(loginData?.hideHoverButton ?: true)
        }

    val showQuickFeedbackButton: Boolean
        get() {
            // Quick feedback can show only while the function button is hidden.
            return !showFunctionButton && (loginData?.isShowQuickFeedback ?: false)
        }

    fun showMobileTouchPoint(): Boolean {
        return loginData?.isTouchpointAllowed ?: false
    }

    fun reset() {
        loginData = null
        loginEpochSeconds = 0
    }
}
