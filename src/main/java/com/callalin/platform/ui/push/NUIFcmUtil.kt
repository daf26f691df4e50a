/*
 * Sets up Firebase Cloud Messaging and caches the registration token. initializeFCM checks Google
 * Play services. On Android 13 and later, the first time through, it also requests notification
 * permission. It then calls getFcmToken, which fetches a token only when getRegistrationToken
 * reports none. The token is stored together with the app version code, so after an app update the
 * cached token counts as missing and is fetched again. The companion object creates notification
 * channels, deletes or reissues the token in the background, and builds the default channel ID
 * from the configured service ID.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.policy.permission.toArrayRequestPermissions

import java.util.Arrays

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIFcmUtil {
    /**
     * Keys in the "NPAccountGCMPref" preferences. storeRegistrationToken always writes both keys
     * together.
     */
    private val PROPERTY_REG_TOKEN = "registration_id"
    private val PROPERTY_APP_VERSION = "appVersion"

    private fun getFcmPreferences(context: Context): SharedPreferences {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("NPAccountGCMPref", 0)
    }

    /**
     * A valid cached token ends the call at once with SUCCESS. The listener never receives the
     * token itself, so callers read it through getRegistrationToken.
     */
    internal fun getFcmToken(context: Context, listener: ((Int, String) -> Unit)?) {
        val regId = getRegistrationToken(context)
        if (regId.isNotEmpty()) {
            listener?.invoke(NXToyErrorCode.SUCCESS.code, "")
            return
        }
        ToyLog.dd("Try to make registration Token")
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener {
                if (!it.isSuccessful) {
                    val errorMessage = "Fail to make registration Token, Error :" + it.exception
                    ToyLog.e(Push.PUSH, errorMessage)
                    // The failure or cancel listener below answers the caller.
                    return@addOnCompleteListener
                }

                // New registration token
                val token = it.result
                // The token is stored before the listener runs, so a listener that calls
                // getRegistrationToken already sees it.
                storeRegistrationToken(context, token)
                val resultMessage = "Success to make registration token:$token"
                ToyLog.d(Push.PUSH, resultMessage)
                listener?.invoke(NXToyErrorCode.SUCCESS.code, "")
            }.addOnFailureListener {
                val errorMessage = "Fail to make registration Token, Error :" + it
                ToyLog.e(Push.PUSH, errorMessage)
                listener?.invoke(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.code, errorMessage)
            }.addOnCanceledListener {
                val errorMessage = "canceled to make registration Token"
                ToyLog.d(Push.PUSH, errorMessage)
                listener?.invoke(NXToyErrorCode.CODE_PUSH_REQUEST_TOKEN_CANCELED.code, errorMessage)
            }
    }

    /**
     * Returns the ConnectionResult code. The resolution dialog appears only when the error is
     * user-resolvable and showErrorDialog is true. show() is launched on the main dispatcher so it
     * runs on the UI thread.
     */
    private fun isAvailable(activity: Activity, showErrorDialog: Boolean): Int {
        val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
            activity.applicationContext
        )
        if (GoogleApiAvailability.getInstance()
                .isUserResolvableError(result) && showErrorDialog
        ) {
            val dialog = GoogleApiAvailability.getInstance()
                .getErrorDialog(activity, result, 9001)
            dialog?.let { errorDialog ->
                CoroutineScope(Dispatchers.Main).launch {
                    errorDialog.show()
                }
            }
        }
        return result
    }

    /**
     * Gets the stored registration token for the application, if there is one.
     *
     * @return registration token, or an empty string if the application needs to be registered.
     */
    fun getRegistrationToken(context: Context): String {
        val prefs = getFcmPreferences(context)
        val registrationId = prefs.getString(PROPERTY_REG_TOKEN, "")
        // Int.MIN_VALUE as the default makes a token saved without a version fail the version
        // check below for any ordinary version code.
        val registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Int.MIN_VALUE)

        // getString returns a nullable String, so null and empty both count as "no token".
        if (registrationId.isNullOrEmpty()) {
            ToyLog.d(Push.PUSH, "Registration Token is empty.")
            return ""
        }

        // If the app version changed, the stored token is treated as missing.
        if (registeredVersion != NXPackageUtil.getAppVersionCode(context)) {
            ToyLog.d(Push.PUSH, "App version changed.")
            return ""
        }
        return registrationId
    }

    /**
     * Returns false when Google Play services cannot be used, and the listener has already been
     * told why. Returns true once a token fetch has started or been deferred to the permission
     * callback; the listener then answers asynchronously.
     */
    fun initializeFCM(
        activity: Activity,
        isSkipErrorDialog: Boolean,
        listener: ((Int, String) -> Unit)?
    ): Boolean {
        // The session observer is registered before any availability check, so it is added even
        // when initialization fails.
        NUIPush.instance.addSessionObserver(activity.applicationContext)

        // This first check never shows a dialog. The dialog, if any, comes from the second call
        // below.
        val resultCode = isAvailable(activity, false)
        if (resultCode == ConnectionResult.SERVICE_MISSING) {
            try {
                // If the Play Store package exists, execution falls through. A SERVICE_MISSING
                // result then takes the generic branch below with GOOGLE_API_NOT_AVAILABLE as the
                // message.
                activity.packageManager.getApplicationInfo("com.android.vending", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                ToyLog.d(Push.PUSH, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                listener?.invoke(ConnectionResult.SERVICE_MISSING, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                return false
            }
        }
        if (resultCode != ConnectionResult.SUCCESS) {
            ToyLog.d(Push.PUSH, GOOGLE_API_NOT_AVAILABLE)
            // Called again only to show the error dialog unless isSkipErrorDialog is set. Its
            // return value is ignored.
            isAvailable(activity, !isSkipErrorDialog)
            listener?.invoke(resultCode, GOOGLE_API_NOT_AVAILABLE)
            return false
        }

        // Token and preference work uses the application context, so the asynchronous callbacks do
        // not hold the activity.
        val context = activity.applicationContext

        // Runtime POST_NOTIFICATIONS permission exists only from Android 13 (TIRAMISU).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            val toyPreferenceController = NXToyCommonPreferenceController.getInstance()
            // Only when the permission has not been asked before. Later calls go straight to
            // getFcmToken at the end.
            if (toyPreferenceController.isFirstTimeAskingPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                val requestPermissionInfo = NUIRequestPermissionInfo()
                requestPermissionInfo.addPermission(Manifest.permission.POST_NOTIFICATIONS)

                NUIRuntimePermission.requestPermissionsInternal(
                    activity,
                    requestPermissionInfo,
                    NUIPermissionRequestCodes.REQUEST_PUSH_NOTIFICATION.code
                ) { _, _, grantResults ->
                    toyPreferenceController.saveRequestedPermissions(requestPermissionInfo.toArrayRequestPermissions())

                    ToyLog.d(
                        Push.PUSH,
                        "pushInit notification permissions granted result = " + Arrays.toString(
                            grantResults
                        )
                    )

                    // The token is fetched whether the permission was granted or denied;
                    // grantResults is only logged.
                    getFcmToken(context, listener)
                }
                // Returns before the permission result arrives. The listener is answered from the
                // callback above.
                return true
            }
        }

        getFcmToken(context, listener)
        return true
    }

    /**
     * Stores the registration token in the application's {@link SharedPreferences}.
     *
     * @param context        application's context.
     * @param registrationToken registration token
     */
    fun storeRegistrationToken(context: Context, registrationToken: String?) {
        // Saving the version code lets getRegistrationToken reject this token after an app update.
        val appVersion: Int = NXPackageUtil.getAppVersionCode(context)
        ToyLog.d(Push.PUSH, "Store registrationToken, app version $appVersion")

        val prefs = getFcmPreferences(context)
        val editor = prefs.edit()
        editor.putString(PROPERTY_REG_TOKEN, registrationToken)
        editor.putInt(PROPERTY_APP_VERSION, appVersion)
        // commit() writes synchronously; its Boolean result is ignored.
        editor.commit()
    }

    companion object {
        /**
         * Used both as log text and as the message passed to initializeFCM's listener.
         */
        const val GOOGLE_PLAY_STORE_NOT_AVAILABLE = "Google init fail, Android market is not installed."
        const val GOOGLE_API_NOT_AVAILABLE = "Google sign-in not available."

        fun createNotificationChannel(
            context: Context,
            channelId: String,
            channelName: String,
            soundResName: String?
        ) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelList = manager.notificationChannels
            // A channel whose ID already exists is left as it is, so a new name or sound for that
            // ID is not applied here.
            if (channelList.any { it.id == channelId }) {
                return
            }

            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            )

            soundResName?.takeIf { it.isNotEmpty() }?.also { sound ->
                val soundUri = Uri.parse("android.resource://" + context.packageName + "/raw/" + sound)
                ToyLog.d(Push.PUSH, "soundUri = $soundUri")
                channel.setSound(
                    soundUri,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
            }


            channel.enableLights(true)
            channel.enableVibration(true)
            manager.createNotificationChannel(channel)
        }

        /**
         * Reading the token starts a fetch task, but no listener is attached, so the new token is
         * not stored here.
         */
        internal fun recreateToken() {
            FirebaseMessaging.getInstance().token
        }

        /**
         * Runs on the IO dispatcher. A new token is requested only when deletion succeeded and
         * isReissueToken is true. The try block covers only starting the task, not the completion
         * listener, which runs later.
         */
        fun deleteInstanceId(isReissueToken: Boolean) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
                        if (!it.isSuccessful ||
                            !isReissueToken
                        ) {
                            return@addOnCompleteListener
                        }
                        // Recreate a new token if flag is set
                        recreateToken()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        fun getDefaultChannelId(): String {
            val manager: NXPApplicationConfigManager
            manager = try {
                // If this call throws, the fallback initializes the manager with
                // NXPApplicationManager before using it.
                NXPApplicationConfigManager.getInstance(true)
            } catch (e : Exception) {
                ToyLog.e(Push.PUSH, "In getDefaultChannelId, NXPApplicationConfigManager is not initialized. $e")
                NXPApplicationConfigManager.getInstance().apply {
                    initialize(NXPApplicationManager.getInstance())
                }
            }
            // For example, a serviceId of 123 yields "123_general_default".
            return manager.serviceId + "_general_default"
        }
    }
}
