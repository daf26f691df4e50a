/*
 * Checks runtime permissions, requests missing ones, and turns denied results into a localized
 * explanation dialog that leads to the app's settings screen. getPermissions starts the system
 * request. The activity's result callback then passes the same arrays to handleDeniedPermissions.
 * When any permission is denied, that method builds the dialog text with
 * getRationalePermissionMessage, and the dialog's confirm button calls openAppSettings. appName is
 * shared state placed into the message header, so it should be set before any message is built.
 */
package app.media.helper

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.dialog.CommonDialog
import app.res.StringResources

object PermissionHelper {

    /**
     * Substituted into the rationale header by String.format, and it stays empty until assigned.
     */
    var appName = ""
    /**
     * Used as the request code when the caller passes null.
     */
    private const val defaultRequestCode = 99921

    /**
     * Open permission setting screen
     */
    internal fun openAppSettings(activity: Activity) {
        // Targets this package through a package: scheme URI, which opens its system details
        // screen where permissions can be changed.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = uri
        activity.startActivity(intent)
    }

    /**
     * Returns true when there is nothing to request: a null context, a null or empty array, or
     * every permission already granted. Otherwise it requests the whole array, not just the
     * missing entries, and returns false, and the answer arrives later through the activity's
     * result callback. A context that is not an Activity fails the cast.
     */
    fun getPermissions(context: Context?, permissions: Array<String>?, requestCode: Int?): Boolean {
        var result = true
        if (context != null && !permissions.isNullOrEmpty()) {
            // This is true when at least one permission is not yet granted.
            val neededPermission = permissions.map { permission ->
                ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            }.any { !it }

            if (neededPermission) {
                ActivityCompat.requestPermissions(
                    context as Activity,
                    permissions,
                    requestCode ?: defaultRequestCode
                )
                result = false
            }
        }

        return result
    }

    @SuppressLint("DefaultLocale")
    fun getRationalePermissionMessage(
        context: Context,
        permissions: List<String>?
    ): String {
        // Produces a header, a blank line, then one bullet per recognised permission. A null or
        // empty list gives an empty string, and unrecognised permissions add nothing.
        val builder = StringBuilder()
        var descSuffix = ""
        if (permissions != null && permissions.isNotEmpty()) {
            val message = String.format(context.getString(StringResources.android_msg_company_need_permission), appName)
            builder.append(message)
            builder.append("\n\n")
            // Works on a copy so the caller's list is untouched. When both storage permissions are
            // denied, read is dropped so the storage bullet appears once: [READ, WRITE, CAMERA]
            // gives a storage line and a camera line.
            val deniedList = permissions.toMutableList()
            if (deniedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                deniedList.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            // Bullets follow the input order, and a duplicated entry repeats its bullet.
            for (key in deniedList) {
                when (key) {
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        descSuffix = String.format("• %s : %s\n", context.getString(StringResources.common_text_nexon_storage_desc), context.getString(StringResources.common_msg_android_permission_storage))
                    }

                    Manifest.permission.CAMERA -> {
                        descSuffix = String.format("• %s : %s\n", context.getString(StringResources.common_text_camera), context.getString(StringResources.common_msg_android_permission_camera))
                    }

                    Manifest.permission.ACCESS_COARSE_LOCATION -> {
                        descSuffix = String.format("• %s : %s\n", context.getString(StringResources.common_text_location), context.getString(StringResources.common_msg_android_permission_location))
                    }

                    Manifest.permission.RECORD_AUDIO -> {
                        descSuffix = String.format("• %s : %s\n", context.getString(StringResources.common_text_microphone), context.getString(StringResources.common_msg_android_permission_audio_recording))
                    }

                    Manifest.permission.BLUETOOTH_CONNECT -> {
                        descSuffix = String.format("• %s : %s\n", context.getString(StringResources.common_text_bluetooth), context.getString(StringResources.common_msg_android_permission_bluetooth_connect))
                    }

                    else -> {
                        descSuffix = ""
                    }
                }
                builder.append(descSuffix)
            }
        }
        return builder.toString()
    }

    /**
     * Expects the arrays from the permission result, with grantResults at least as long as
     * permissions, because entries are paired by index. The callback gets true only when every
     * result is granted. Otherwise the dialog is shown first and the callback then gets false.
     */
    fun Activity.handleDeniedPermissions(permissions: Array<String>, grantResults: IntArray, function: ((Boolean) -> Unit)?) {
        // An empty result array means the request was interrupted and counts as denied.
        if (grantResults.isEmpty()) {
            function?.invoke(false)
            return
        }
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            val deniedPermissions = mutableListOf<String>()

            // Collects the permissions whose result at the same index is not granted, for the
            // rationale text.
            for ((index, permission) in permissions.withIndex()) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission)
                }
            }

            // Confirming opens the settings screen, where the user can grant what was denied.
            CommonDialog().setBodyText(getRationalePermissionMessage(this, deniedPermissions.toList()))
                .setConfirmBlock { openAppSettings(this) }
                .setConfirmButtonText(getString(StringResources.common_text_go_to_set_permissions))
                .showWithContext(this)

            function?.invoke(false)
        } else {
            function?.invoke(true)
        }
    }
}
