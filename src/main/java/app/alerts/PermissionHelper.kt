/*
 * Runs the runtime-permission flow: getPermissions checks and requests missing permissions, and
 * handleDeniedPermissions reads the result and, on denial, shows a dialog whose confirm button
 * opens this app's settings page. getRationalePermissionMessage builds that dialog's text from
 * string resources and puts appName into the header line, so appName should be set before a denial
 * is handled. The grant results are matched to the permission array by index.
 */
package app.alerts

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.input.ConfirmDialogFragment as MessageDialog

object PermissionHelper {

    /**
     * Inserted into the rationale header; left empty, the header is formatted with an empty name.
     */
    var appName: String = ""
    /**
     * Used by getPermissions when the caller passes a null request code.
     */
    private const val requestCode = 99921


    fun Activity.handleDeniedPermissions(
        permissions: Array<out String>,
        grantResults: IntArray,
        block: ((Boolean) -> Unit)?,
    ) {
        // An empty result array means the request was interrupted and counts as denied.
        if (grantResults.isEmpty()) {
            block?.invoke(false)
            return
        }
        // A single denied permission makes the whole request count as denied.
        val isPermissionGranted = grantResults.all {
            it == PackageManager.PERMISSION_GRANTED
        }

        if (isPermissionGranted) {
            block?.invoke(true)
        } else {
            // Pairs each permission with the grant result at the same index and keeps only the
            // refused ones.
            val deniedPermissions = permissions.filterIndexed { index, _ ->
                grantResults[index] != PackageManager.PERMISSION_GRANTED
            }

            // The dialog lists only the denied permissions; its confirm action opens the app
            // details screen.
            MessageDialog()
                .setBodyText(getRationalePermissionMessage(this, deniedPermissions))
                .setConfirmBlock { sendUserToSettingAppDetail() }
                .setConfirmButtonText(SnackBarUtils.getString(this, "common_text_go_to_set_permissions"))
                .showWithContext(this)
            // Called right after the dialog is shown, without waiting for the user to choose
            // anything in it.
            block?.invoke(false)
        }
    }

    /** The form the pickers and the screen call: the activity as the first argument. */
    @JvmName("handleDeniedPermissionsOf") // the extension has the same JVM signature
    fun handleDeniedPermissions(activity: Activity, permissions: Array<out String>, grantResults: IntArray, block: ((Boolean) -> Unit)?) =
        activity.handleDeniedPermissions(permissions, grantResults, block)

    fun Activity.sendUserToSettingAppDetail() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = uri
        startActivity(intent)
    }

    fun Activity.sendUserToSettingNotifications() {
        val intent = Intent().apply {
            action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // Inside apply, this is the Intent, so the qualifier is needed to pass the activity's
            // package name.
            putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, this@sendUserToSettingNotifications.packageName)
        }
        startActivity(intent)
    }

    fun getPermissions(context: Context?, permissions: Array<String>?, requestCode: Int?): Boolean {

        // A null context or a null or empty array is treated as already granted.
        if(context == null || permissions.isNullOrEmpty())
            // No check or request is made, and the caller proceeds as if granted.
            return true

        val grantResults = permissions!!.map {
            val permission = it
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
        // If any permission is missing, the whole array is requested again, granted ones included;
        // false means the answer comes later through the activity's result callback, and the cast
        // needs context to be an Activity here.
        if (grantResults.isNotEmpty() && !grantResults.all { it }) {
            ActivityCompat.requestPermissions(context as Activity, permissions, requestCode ?: PermissionHelper.requestCode)
            return false
        }
        return true
    }

    fun getRationalePermissionMessage(context: Context, permissions: List<String>?): String {
        if(permissions == null || permissions.isEmpty())
            // An empty or null list gives an empty dialog body.
            return ""


        // The header is the formatted resource text followed by a blank line.
        val builder = StringBuilder().apply {
            append(
                String.format(
                    SnackBarUtils.getString(context,"android_msg_company_need_permission"),
                    appName
                ) + "\n\n"
            )
        }

        val newPermissions = permissions.toMutableList()
        // When both storage permissions are denied they map to the same line, so READ is dropped
        // to print it once; if only one of them is present, it stays.
        if(newPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && newPermissions.contains(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            newPermissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        for (permission in newPermissions) {
            // Each known permission adds one bullet of the form "• label : description"; unlisted
            // permissions add nothing. Example: denied CAMERA and RECORD_AUDIO give the header, a
            // blank line and two bullets.
            val permissionString = when (permission) {
                Manifest.permission.BLUETOOTH_CONNECT-> {
                    String.format(
                        "• %s : %s\n",
                        SnackBarUtils.getString(context,"common_text_bluetooth"),
                        SnackBarUtils.getString(context,"common_msg_android_permission_bluetooth_connect")
                    )
                }
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE  -> {
                    String.format(
                        "• %s : %s\n",
                        SnackBarUtils.getString(context,"common_text_nexon_storage_desc"),
                        SnackBarUtils.getString(context,"common_msg_android_permission_storage")
                    )
                }
                Manifest.permission.ACCESS_COARSE_LOCATION -> {
                    String.format(
                        "• %s : %s\n",
                        SnackBarUtils.getString(context,"common_text_location"),
                        SnackBarUtils.getString(context,"common_msg_android_permission_location")
                    )
                }
                Manifest.permission.CAMERA -> {
                    String.format(
                        "• %s : %s\n",
                        SnackBarUtils.getString(context,"common_text_camera"),
                        SnackBarUtils.getString(context,"common_msg_android_permission_camera")
                    )
                }
                Manifest.permission.RECORD_AUDIO -> {
                    String.format(
                        "• %s : %s\n",
                        SnackBarUtils.getString(context,"common_text_microphone"),
                        SnackBarUtils.getString(context,"common_msg_android_permission_audio_recording")
                    )
                }
                else -> ""
            }
            builder.append(permissionString)
        }

        return builder.toString()
    }

}
