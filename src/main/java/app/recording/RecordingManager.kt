/*
 * Runs one screen-recording session at a time from shared singleton state. start stores the
 * command ID, deadline and finish callback, then asks the top activity for screen-capture
 * permission. mediaProjectPermissionHandling keeps the granted intent and runs the service with
 * fetchRoomInfo. The room info feeds connectRoom, and the first connected state builds and
 * publishes a video-only screen publisher. stopRTCStreaming is the single exit: it reports the
 * reason, resets the session, and tears down the room, service and publisher.
 */
package app.recording

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import app.network.AppTestNetwork as KmmRemoteAppTestNetwork
import app.network.CommandManager as ToyManager
import app.network.SdkState as SdkConfig
import app.prefs.SessionManager
import io.lorralor.android.apptest.MTKApplicationTracker
import io.lorralor.android.apptest.NexonGSMTKService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.KmmJanusRoomInfo
import org.webrtc.EglBase
import app.rtc.PublisherHandle
import app.rtc.RecordingFileNamer
import app.rtc.SignalingClient
import signaling.SignalingError
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

object RecordingManager : SignalingClient.CoreListener, CoroutineScope {
    private var room: SignalingClient? =  null
    private var screenPublisher: PublisherHandle? = null
    /**
     * Holds the permission result data; stopRTCStreaming also reads it to decide whether there is
     * anything to tear down.
     */
    private var projectionIntent: Intent? = null
    private var streaming = false

    /** Job 식별자. */
    private var commandId: String = ""
    /** 만료 시각. */
    private var endTime: Instant = zeroEpoch
    /** 종료 원인 콜백. */
    private var onFinished: (String) -> Unit = {}

    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Default

    /**
     * Uses commandId as the room token with the microphone disabled; the connection outcome
     * arrives through onChangedClientState or onError.
     */
    internal fun connectRoom(k: KmmJanusRoomInfo) {
        this.room =
            SignalingClient.Builder()
                .context(MTKApplicationTracker.app)
                .bucket(k.bucketName)
                .socketURL(k.socketUrl)
                .roomId(k.id)
                .roomPin(k.pin)
                .stunUri(k.stunUrlStr)
                .secret("")
                .eglBase(EglBase.create())
                .sId(SessionManager.sessionId)
                .apiToken(k.apiToken)
                .baseFeature("apptest_sdk")
                .coreListener(this@RecordingManager)
                .targetServer("sdk")
                .userId(SdkConfig.nexon_guid)
                .projectId(SdkConfig.nexon_service_id)
                .roomType("screenrecording")
                .roomToken(commandId)
                .isMicrophoneAllowed(false)
                .build()
        this.room?.connect()
    }

    /**
     * Strictly before now, so the zeroEpoch default always counts as expired; handleStreamingJob
     * therefore also checks that commandId is non-empty.
     */
    private fun isExpired(): Boolean { return endTime < Clock.System.now() }

    /**
     * The callback runs before the reset, and the reset swaps in an empty callback, so a repeated
     * stop reports nothing again for the same session.
     */
    private fun finishWithReason(reason: String) {
        this.onFinished(reason)
        // 세션 상태를 초기값으로 되돌림
        setSession(commandId = "", endTime = zeroEpoch, onFinished = {})
    }

    private fun setSession(commandId: String, endTime: Instant, onFinished: (String) -> Unit) {
        this.commandId = commandId
        this.endTime = endTime
        this.onFinished = onFinished
    }

    private fun requestProjection() {
        // With no top activity, no prompt is shown and the session stays set.
        MTKApplicationTracker.topActivity?.let { activity ->
            val mediaProjectionManager =
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // prompts user to record screen and sends user selection to onActivityResult
            activity.startActivityForResult(
                mediaProjectionManager.createScreenCaptureIntent(),
                1111,
            )
        }
    }

    /**
     * On error the job is reported as skipped and the session stops; a non-error result that is
     * not a KmmJanusRoomInfo is ignored.
     */
    internal fun fetchRoomInfo() {
        launch {
            KmmRemoteAppTestNetwork.callGetJanusRoomInfo(commandId) { room, error ->
                if (error != null) {
                    // 서버에 건너뛴 Job으로 보고
                    ToyManager.reportSkippedJob(commandId, "getJanusRoomInfo failed")
                    stopRTCStreaming("getJanusRoomInfo failed")
                } else {
                    if (room is KmmJanusRoomInfo) {
                        RecordingFileNamer.recordingPath = room.recordingPath
                        this@RecordingManager.connectRoom(room)
                    }
                }
            }
        }
    }

    /**
     * Only records the session and requests permission; connecting waits for the permission
     * result.
     */
    fun start(
        commandId: String,
        endTime: Instant,
        onRecordingFinished: (String) -> Unit,
    ) {
        setSession(commandId, endTime, onRecordingFinished)
        requestProjection()
    }

    /**
     * Example: endTime 10:00 and a call at 10:01 while streaming stops with the expiration reason;
     * before publishing, streaming is false and nothing happens.
     */
    fun handleStreamingJob() {
        if (commandId.isNotEmpty()) {
            if (isExpired() && streaming) {
                stopRTCStreaming("Recording time expiration")
            }
        }
    }

    fun mediaProjectPermissionHandling(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1111 matches the request code passed in requestProjection.
        if (requestCode != 1111) return

        when (resultCode) {
            Activity.RESULT_OK -> {
                if (data != null) {
                    projectionIntent = data
                    // Passes fetchRoomInfo as the first action and capturer shutdown as the
                    // second.
                    NexonGSMTKService.run({ fetchRoomInfo() }, { screenPublisher?.stopScreenCapturer() })
                } else {
                    stopRTCStreaming("media projection failed")
                }
            }
            else -> {
                stopRTCStreaming("media projection failed")
            }
        }
    }

    override fun onChangedClientState(state: SignalingClient.ConnectionState) {
        when (state) {
            SignalingClient.ConnectionState.connected -> {
                if (screenPublisher == null) {
                    // Without a stored permission intent, no publisher is created on connect.
                    val intent = projectionIntent ?: return
                    screenPublisher = PublisherHandle.makeScreenPublisher(
                        intent,
                        object : MediaProjection.Callback() {
                        override fun onStop() {
                            stopRTCStreaming("media projection stopped")
                            super.onStop()
                        }
                    })
                    // Audio is off and video is on, which matches the client built with the
                    // microphone disallowed.
                    screenPublisher?.publishAudio = false
                    screenPublisher?.let {
                        it.publishVideo = true
                    }
                    room?.publish(screenPublisher)

                    // Set only after publishing; stopRTCStreaming clears it on teardown.
                    streaming = true
                }
            }
            else -> {

            }
        }
    }

    /**
     * A null error, or one without a message, stops with "Unknown error".
     */
    override fun onError(error: SignalingError?) {
        stopRTCStreaming(error?.message ?: "Unknown error")
    }

    /**
     * Always finishes the session. Teardown happens once the service has been started, and clearing
     * screenPublisher lets the next connection publish again.
     */
    fun stopRTCStreaming(reason: String) {
        finishWithReason(reason)

        // Finishing always happens, but teardown is skipped when nothing was published and no
        // permission was granted, for example after a denied prompt.
        if (!streaming && projectionIntent == null) return

        streaming = false
        room?.disconnect()
        room = null
        NexonGSMTKService.stop()
        // Clearing this lets the next connected state build a new publisher.
        screenPublisher = null
        projectionIntent = null
    }
}
