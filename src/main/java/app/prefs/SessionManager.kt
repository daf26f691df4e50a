/*
 * Keeps a session id plus session start and last-activity times, in whole seconds, in
 * AppPreferences through property delegates, and runs a periodic ping while the app is in the
 * foreground. init creates a new id, stamps both times and starts a 60-second timer through
 * TimerScheduler. onBackground records the end time, stops the timer and tries one ping.
 * onForeground restarts the timer and, for authenticated users, creates a new id when more than
 * 600 seconds have passed since the stored end time. pingIfNeeded sends the current id only when
 * the user is logged in and at least 60 seconds have passed since the session start.
 */
package app.prefs

import app.alerts.AppUtils
import app.network.AppTestNetwork
import app.network.SdkState
import app.network.SurveyManager
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object SessionManager {

    private
    const val KEY_SESSION_ID = "SESSION_ID"

    private
    const val KEY_SESSION_START_TIME = "SESSION_START_TIME"

    private
    const val KEY_SESSION_END_TIME = "SESSION_END_TIME"

    private
    const val PREF_PING_TIMER_ID = "PING_TIMER"

    /**
     * The random default is generated once, when the object initializes, and is used only while no
     * value is stored; the private setter means only updateSessionId replaces it.
     */
    var sessionId by StringPreference(KEY_SESSION_ID, AppUtils.generateRandomString(12))
        private set

    private
    fun updateSessionId() {
        sessionId = AppUtils.generateRandomString(12)
    }

    private
    var sessionStartTime by StartTimePreference(KEY_SESSION_START_TIME, currentTimeSeconds())

    private
    var sessionEndTime by EndTimePreference(KEY_SESSION_END_TIME, currentTimeSeconds())

    private
    /**
     * Epoch milliseconds divided by 1000 and truncated to whole seconds, the unit of every stored
     * time and threshold here.
     */
    fun currentTimeSeconds(): Long = Date().time / 1000

    fun pingIfNeeded() {
        //ignore if logged out
        if (!SurveyManager.isLoggedIn) return
        val currentTime = currentTimeSeconds()
        val startTime = sessionStartTime
        // Measured from session start, not from the previous ping; e.g. start 1000 and now 1075
        // give 75, so the ping is sent.
        val lastPingTime = currentTime - startTime
        if (lastPingTime >= 60) {
            AppTestNetwork.callPing(sessionId)
        }
    }

    private
    fun startPingTimer() {
        // First run after 60000 ms, then every 60000 ms; a call while a timer with this id is
        // running is skipped by TimerScheduler.
        TimerScheduler.runTimer(PREF_PING_TIMER_ID, 60000L, 60000L) {
            pingIfNeeded()
        }
    }

    fun init() {
        updateSessionId()
        // Both times are stamped so that a new session does not count as expired right away.
        sessionStartTime = currentTimeSeconds()
        sessionEndTime = currentTimeSeconds()
        startPingTimer()
    }

    fun isSessionTimeExpired(): Boolean {
        val currentTime = currentTimeSeconds()
        val endTime = sessionEndTime
        val lastActivityTime = currentTime - endTime
        // Strictly greater: end 1000 and now 1600 give 600, which is not expired, while now 1601
        // is expired.
        return lastActivityTime > 600
    }

    //called when app goes to background
    fun onBackground() {
        sessionEndTime = currentTimeSeconds()
        TimerScheduler.cancelTimer(PREF_PING_TIMER_ID)
        pingIfNeeded()
    }

    //called when app goes to foreground
    fun onForeground() {
        // The timer restarts even for users who are not authenticated; pingIfNeeded itself returns
        // early when logged out.
        startPingTimer()
        //when user is not authenticated, do nothing
        if (!SurveyManager.isLoggedIn && !SdkState.hasAuth()) return
        val currentTime = currentTimeSeconds()
        if (isSessionTimeExpired()) {
            updateSessionId()
            // A new session restarts the 60-second ping threshold from this moment.
            sessionStartTime = currentTime
        }
        // Runs for every authenticated foreground, so the next expiry check measures from here.
        sessionEndTime = currentTime
    }

    fun updateEndTime() {
        sessionEndTime = currentTimeSeconds()
    }

    private
    /**
     * Reads fall back to a default computed once, at object initialization, whenever the key is
     * not stored.
     */
    class StartTimePreference(private val key: String, private val default: Long) :
        ReadWriteProperty<Any, Long> {

        override fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return AppPreferences.get(key, default)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
            AppPreferences.put(key, value)
        }
    }

    private
    class EndTimePreference(private val key: String, private val default: Long) :
        ReadWriteProperty<Any, Long> {

        override fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return AppPreferences.get(key, default)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
            AppPreferences.put(key, value)
        }
    }

    private
    class StringPreference(private val key: String, val default: String) :
        ReadWriteProperty<Any, String> {

        override fun getValue(thisRef: Any, property: KProperty<*>): String {
            // The cast throws ClassCastException if the stored value is not a String.
            return AppPreferences.get(key, default) as String
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
            AppPreferences.put(key, value)
        }
    }
}
