/*
 * Base activity that sends activity and permission results to its PhotoPicker first, and passes
 * permission results the picker does not claim to PermissionHelper, which reports to the callback
 * stored by requestPermission. It also opens a video file in an external viewer.
 */
package app.survey.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import app.alerts.PermissionHelper
import app.media.PhotoPicker
import java.io.File

open class VideoPreviewActivity : AppCompatActivity() {

    /**
     * Replaced on each requestPermission call and still null before the first one, so results
     * arriving then invoke nothing.
     */
    private var permissionCallback: ((Boolean) -> Unit)? = null
    private val permissionHelper = PhotoPicker(this)

    protected fun getPermissionHelper() = permissionHelper

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Let the permission helper handle the permission result
        if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            // A result claimed by the picker returns here and never reaches permissionCallback.
            return
        }
        with(PermissionHelper) { this@VideoPreviewActivity.handleDeniedPermissions(
            permissions,
            grantResults
        ) { granted ->
            permissionCallback?.invoke(granted)
        } }
    }

    fun playPreviewVideo(file: File?) {
        // A null file starts nothing.
        file?.let {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(
                    FileProvider.getUriForFile(
                        this@VideoPreviewActivity,
                        "${applicationContext.packageName}.provider",
                        file
                    ), "video/*"
                )
                // Without this flag the viewing app could not read the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(intent)
        }
    }

    fun requestPermission(
        requestCode: Int,
        permissions: Array<String>?,
        callBack: (Boolean) -> Unit
    ) {
        // Stored before requesting so the result handler can find it.
        permissionCallback = callBack
        ActivityCompat.requestPermissions(this, permissions!!, requestCode)
    }
}
