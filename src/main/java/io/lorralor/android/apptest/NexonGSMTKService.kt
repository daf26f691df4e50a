package io.lorralor.android.apptest

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

/**
 * The foreground service a screen recording runs in (Android lets a media projection run only in
 * one): run starts it and, once it is in the foreground, onStart; stop ends it, and onStop runs.
 */
class NexonGSMTKService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "Screen recording", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, CHANNEL).setSmallIcon(android.R.drawable.presence_video_online).build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1111, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(1111, notification)
        }
        onStart()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        onStop()
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL = "lorralor_recording"
        private var onStart: () -> Unit = {}
        private var onStop: () -> Unit = {}

        fun run(onStart: () -> Unit, onStop: () -> Unit) {
            val app = MTKApplicationTracker.app ?: return
            this.onStart = onStart
            this.onStop = onStop
            app.startForegroundService(Intent(app, NexonGSMTKService::class.java))
        }

        fun stop() {
            val app = MTKApplicationTracker.app ?: return
            app.stopService(Intent(app, NexonGSMTKService::class.java))
        }
    }
}
