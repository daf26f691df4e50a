/*
 * Lets a caller pick a file or capture media. It first requests camera permission, then opens a
 * system chooser that offers content of the accepted type plus any available image and video
 * capture apps, and reports the result as a URI string. show drives the flow. createPhotoFile
 * pre-creates a MediaStore image entry whose URI becomes the camera output, and
 * registerActivityResultCallback binds the listener under REQUEST_FILECHOOSER_EX before the
 * chooser starts. A finishing activity, empty grant results, denied permission or a non-OK result
 * each report null to the listener.
 */
package com.callalin.platform.ui.web

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import java.util.Date

internal object NUIFileChooser {

    private const val REQUEST_FILECHOOSER_EX = 10011

    /**
     * Inserts a row that has only a display name, photo_ followed by the current epoch
     * milliseconds. It returns whatever URI the resolver gives back, which may be null.
     */
    internal fun createPhotoFile(context: Context): Uri? {
        var filePath: Uri? = null

        val contentResolver = context.contentResolver
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val fileContentValues = ContentValues()
        fileContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${Date().time}.jpg")
        filePath = contentResolver.insert(collection, fileContentValues)
        return filePath
    }

    /**
     * A non-OK result reports null. An OK result with a data URI reports that URI string, the
     * picked content. An OK result without data reports cameraPhotoPath, the entry the camera was
     * told to write into, which is null if no image capture entry was created.
     */
    internal fun registerActivityResultCallback(cameraPhotoPath: String?, fileChooserListener: NUIFileChooserListener?) {
        NPActivityResultManager.getInstance().registerActivityResultCallback(
            REQUEST_FILECHOOSER_EX
        ) { _, resultCode, data ->
            fileChooserListener?.apply {
                if (resultCode != Activity.RESULT_OK) {
                    onReceiveResult(null)
                } else {
                    onReceiveResult(
                        if (data != null && data.data != null) {
                            data.dataString
                        } else {
                            cameraPhotoPath
                        }
                    )
                }
            }
        }
    }

    fun show(
        activity: Activity,
        requestPermissionTitle: String?,
        acceptType: String?,
        fileChooserListener: NUIFileChooserListener?
    ) {
        val permissionInfo = NUIRequestPermissionInfo()
        permissionInfo.title = requestPermissionTitle
        val applicationContext = activity.applicationContext
        permissionInfo.addPermission(
            Manifest.permission.CAMERA,
            NUILocaleManager.getString(
                applicationContext,
                R.string.npres_runtime_permission_group_camera_description_2
            )
        )
        // Runs after the user answers the permission prompt. Every branch below either reports
        // null or launches the chooser.
        NUIRuntimePermission.requestPermissionsInternal(
            activity,
            permissionInfo,
            NUIPermissionRequestCodes.REQUEST_PERMISSIONS_FILE_CHOOSER.code
        ) { _: Int, _: Array<out String>, grantResults: IntArray ->
            var errorMessage: String?
            if (activity.isFinishing) {
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }
            // An empty grant array means the permission interaction was cancelled, so it is
            // handled like a cancelled pick.
            if (grantResults.isEmpty()) {
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }
            if (!NUIRuntimePermission.isGrantsAllPermission(grantResults)) {
                errorMessage = NUILocaleManager.getString(activity, R.string.npres_runtime_permission_short_message_after_deny)
                // In the isHpePlatform environment, the not-supported message replaces the usual
                // denial text.
                if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
                    errorMessage = NUILocaleManager.getString(activity, R.string.npres_runtime_permission_not_supported_env)
                }
                NXToastUtil.show(activity, errorMessage)
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }
            ToyLog.dd("FileChooser acceptType: $acceptType")
            var accept = acceptType
            if (accept.isNullOrEmpty()) {
                accept = "*/*"
            }
            val takePhotoIntentList = mutableListOf<Intent>()
            var cameraPhotoPath: String? = null

            if (accept.contains("*/*") || accept.contains("image")) {
                val takePictureIntent: Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                    // The camera option is added only if a MediaStore row was created.
                    // cameraPhotoPath then holds that row's URI as a string.
                    val photoURI: Uri? = createPhotoFile(applicationContext)
                    photoURI?.let {
                        cameraPhotoPath = it.toString()
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        takePhotoIntentList.add(takePictureIntent)
                    }
                }
            }
            if (accept.contains("*/*") || accept.contains("video")) {
                // No EXTRA_OUTPUT is set for video capture, so its result comes back only through
                // the returned data.
                val takePictureIntent: Intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                    takePhotoIntentList.add(takePictureIntent)
                }
            }
            val takePhotoIntents = takePhotoIntentList.toTypedArray()
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.type = accept
            // The chooser shows the GET_CONTENT targets and lists the capture intents as extra
            // initial options.
            val intentChooser = Intent(Intent.ACTION_CHOOSER)
            intentChooser.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, takePhotoIntents)
            // Registered with the cameraPhotoPath captured at this point, before launching, so the
            // result handler can fall back to it when no data is returned.
            registerActivityResultCallback(cameraPhotoPath, fileChooserListener)
            activity.startActivityForResult(intentChooser, REQUEST_FILECHOOSER_EX)
        }
    }
}
