/*
 * Keeps a session ID with start and end times saved through PreferenceStore, starts a new session
 * after more than ten minutes in the background, and pings with the ID on a timer while in the
 * foreground. Lifecycle callbacks must call onForeground and onBackground so the timer restarts or
 * stops and the end time is recorded.
 */
package app.session

import app.cloud.KmmRemoteAppTestNetwork
import app.cloud.SdkConfig
import app.cloud.SurveyManager
import app.kmm.util.KmmCommonUtil
import java.util.Date

object SessionManager {
    /**
     * These defaults are computed once, when the object is first loaded.
     */
    var sessionId: String by PreferenceStore.getProperty("SESSION_ID", KmmCommonUtil.generateRandomString(12))
        private set
    private var sessionStartTime: Long by PreferenceStore.getProperty("SESSION_START_TIME", currentTimeSeconds)
    private var sessionEndTime: Long by PreferenceStore.getProperty("SESSION_END_TIME", currentTimeSeconds)

    private const val PING_TIMER = "PING_TIMER"
    /**
     * This timer period is in milliseconds. The two values below are in seconds.
     */
    private const val PING_INTERVAL = 1 * 60 * 1000L
    private const val MINIMUM_PING_INTERVAL = 1 * 60L
    private const val SESSION_TIMEOUT = 10 * 60L   // 10 mins

    private val currentTimeSeconds: Long get() {
        return Date().time / 1000
    }

    internal fun sendPingIfDue() {
        if (!SurveyManager.isLoggedIn()) return
        // For example, a session started at 1000 s skips the ping at 1030 s and pings at 1060 s.
        if (currentTimeSeconds - sessionStartTime < MINIMUM_PING_INTERVAL) return

        KmmRemoteAppTestNetwork.callPing(sessionId)
    }

    private fun startPingTimer() {
        AppTimer.runTimer(PING_TIMER, PING_INTERVAL,PING_INTERVAL) {
            sendPingIfDue()
        }
    }

    fun init() {
        sessionId = KmmCommonUtil.generateRandomString(12)
        sessionStartTime = currentTimeSeconds
        sessionEndTime = currentTimeSeconds
        startPingTimer()
    }

    fun isSessionTimeExpired(): Boolean {
        // Strictly greater: with an end time of 1000 s, 1600 s is still live and 1601 s has
        // expired.
        return (currentTimeSeconds - sessionEndTime) > SESSION_TIMEOUT
    }

    fun onBackground() {
        updateEndTime()
        AppTimer.cancelTimer(PING_TIMER)

        sendPingIfDue()
    }

    fun onForeground() {
        startPingTimer()
        // The timer was restarted above, so it runs even when this returns early.
        if (!SurveyManager.isLoggedIn() && !SdkConfig.hasAuth()) return

        val t = currentTimeSeconds
        if (isSessionTimeExpired()) {
            sessionId = KmmCommonUtil.generateRandomString(12)
            sessionStartTime = t
        }
        sessionEndTime = t
    }

    fun updateEndTime() {
        sessionEndTime = currentTimeSeconds
    }
}
