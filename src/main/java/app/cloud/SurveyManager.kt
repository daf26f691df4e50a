/*
 * Holds the login session and picks which in-app survey pack to show next. initWithLoginResult
 * stores the login data and the login time. The queues of time-based and session-based packs live
 * inside that login data, and the event-based pack is kept in its own field.
 * currentSurveyPackToShow chooses an event pack first, then a session pack, then a time pack, and
 * removes the chosen session or time pack from its queue. The add and remove methods change the
 * same queues, and reset clears the login state.
 */
package app.cloud

import auth.AuthMethod
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonObject
import model.KmmJanusRoomInfo
import model.LogInData
import model.SurveyPack

object SurveyManager {
    var loginData: LogInData? = null
        private set
    var authMethod: AuthMethod = AuthMethod.USER_CODE
    var campaignId: String? = null
    /**
     * Set at login; the time-based trigger measures minutes elapsed from here.
     */
    private var loginEpochSeconds = 0L
    var currentEventBasedPack: SurveyPack? = null
    var janusRoomInfo: KmmJanusRoomInfo? = null
    var mobileUXId: String? = null
    var currentBuildNumber: Int = 0
    var forceStream: Boolean? = null
    var forceHideHover: Boolean? = null

    /**
     * Reading this has side effects: a chosen session or time pack is taken out of its queue, so
     * the next read will not return it again. The event pack is not cleared here; only
     * removeInAppSurveyPackFromQueue clears it.
     */
    val currentSurveyPackToShow: SurveyPack?
        get() {
            if (currentEventBasedPack != null) {
                return currentEventBasedPack
            }

            val currentSessionBasedPack =
                this.loginData?.sessionBasedSurveyPacks?.firstOrNull {
                    // Example: with activationSession 3 and a sessionCount of 2 the pack waits;
                    // with no session count the count is taken as 1.
                    it.triggerRule?.let { triggerRule ->
                        triggerRule.type == "session" && triggerRule.activationSession <= (this.loginData?.sessionCount ?: 1)
                    } == true
                }
            loginData?.apply {
                sessionBasedSurveyPacks = sessionBasedSurveyPacks?.filterTo(ArrayList()) {
                    it.objectId != currentSessionBasedPack?.objectId
                }
            }

            if(currentSessionBasedPack != null) {
                return currentSessionBasedPack
            }

            val currentTimeBasedPack =
                this.loginData?.timeBasedSurveyPacks?.firstOrNull {
                    it.triggerRule?.let { triggerRule ->
                        // elapsed time since login is counted in whole minutes
                        triggerRule.type == "time" &&
                                triggerRule.activationTime <= (loginData?.totalSessionTime ?: 0) + ((Clock.System.now().epochSeconds - loginEpochSeconds) / 60).toInt()
                    } == true
                }

            loginData?.apply {
                timeBasedSurveyPacks = timeBasedSurveyPacks?.filterTo(ArrayList()) {
                    it.objectId != currentTimeBasedPack?.objectId
                }
            }
            return currentTimeBasedPack
        }

    /**
     * Without login data this is false, because null is not equal to false.
     */
    val showFunctionButton: Boolean get() = loginData?.hideHoverButton == false

    /**
     * The quick feedback button can appear only while the function button is hidden.
     */
    val showQuickFeedbackButton: Boolean get() = !showFunctionButton && loginData?.isShowQuickFeedback == true

    val isLoggedIn: Boolean get() = loginData != null

    fun initWithLoginResult(data: JsonObject) {
        loginData = LogInData(data)
        // Time-based packs compare their activation time against minutes since this moment.
        loginEpochSeconds = Clock.System.now().epochSeconds
    }

    fun addInAppSurveyPackToQueue(pack: SurveyPack?) {
        if (pack == null) return
        val triggerRule = pack.triggerRule ?: return
        when(triggerRule.type) {
            "time" -> {
                // Without login data a new list is built, but assigning it through a null
                // loginData stores nothing.
                val list = loginData?.timeBasedSurveyPacks?.toMutableList() ?: arrayListOf()
                // The new pack goes to the front, and distinct keeps the first equal entry, so a
                // repeated pack moves to the front.
                list.add(0, pack)
                loginData?.timeBasedSurveyPacks = list.distinct().toList()
            }
            "event" -> {
                // A new event pack replaces any earlier one.
                currentEventBasedPack = pack
            }
            "session" -> {
                val list = loginData?.sessionBasedSurveyPacks?.toMutableList() ?: arrayListOf()
                list.add(0, pack)
                loginData?.sessionBasedSurveyPacks = list.distinct().toList()
            }
            else -> {}
        }
    }

    fun removeInAppSurveyPackFromQueue(pack: SurveyPack?) {
        if (pack == null) return
        pack.objectId.let {
            // When the id matches the event pack, only that pack is cleared and the queues are
            // left as they are.
            if (it == currentEventBasedPack?.objectId) {
                currentEventBasedPack = null
            } else {
                loginData?.apply {
                    timeBasedSurveyPacks = timeBasedSurveyPacks?.filterTo(ArrayList()) { pack ->
                        pack.objectId != it
                    }
                    sessionBasedSurveyPacks = sessionBasedSurveyPacks?.filterTo(ArrayList()) { pack ->
                        pack.objectId != it
                    }
                }
            }
        }
    }

    fun reset() {
        this.loginData = null
        // Only the login data and the timestamp are cleared; the campaign, event pack and other
        // fields keep their values.
        this.loginEpochSeconds = 0
    }

    fun showMobileTouchPoint(): Boolean = loginData?.isTouchpointAllowed == true
}
