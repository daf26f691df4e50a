/*
 * Runs a single media pick. show stores the result callback, gets the camera permission when
 * needed, then opens a system chooser over a content picker plus optional capture intents. The
 * host activity must forward its permission and activity results here; both handlers act only on
 * request code 4999. A photo capture first inserts a MediaStore row whose URI waits in
 * pendingCameraUri until the result, when the row is deleted unless it was the picked item.
 * Callbacks and the pending URI are single fields, so only one pick can be in flight.
 */
package app.media.helper

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import java.util.Date

class MediaPicker(val activity: ComponentActivity) {
  companion object {}
  enum class PickType(val mimeType: Array<String>) {
    IMAGE(arrayOf("image/*")),
    VIDEO(arrayOf("video/*")),
    ALL(arrayOf("image/*", "video/*"))
  }

  private var onPermissionResult: (Boolean) -> Unit = {}
  private var onMediaPicked: (PickedMedia?) -> Unit = {}
  private var pendingCameraUri: String? = null

  private fun createImageUri(context: Context): Uri? {
    val values = ContentValues().apply {
      put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${Date().time}.jpg")
    }
    return context.contentResolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values)
  }

  private fun requestPermissions(allowCamera: Boolean, callback: (Boolean) -> Unit) {
    val permissions = mutableListOf<String>()
    if (allowCamera) {
      permissions += Manifest.permission.CAMERA
    }
    // If getPermissions returns true the callback runs at once; otherwise it waits for
    // onRequestPermissionsResult. With allowCamera false the permission array is empty.
    if (PermissionHelper.getPermissions(activity, permissions.toTypedArray(), 4999)) {
      onPermissionResult = {}
      callback(true)
    } else {
      onPermissionResult = callback
    }
  }

  private fun launchPicker(allowCamera: Boolean, pickType: PickType) {
    val takePhotoIntents = mutableListOf<Intent>()
    if (allowCamera && (pickType == PickType.ALL || pickType == PickType.IMAGE)) {
      Intent(MediaStore.ACTION_IMAGE_CAPTURE).takeIf { it.resolveActivity(activity.packageManager) != null }?.let {
        // The photo intent is added only if a MediaStore row could be created for EXTRA_OUTPUT.
        createImageUri(activity.applicationContext)?.let { uri ->
          pendingCameraUri = uri.toString()
          it.putExtra(MediaStore.EXTRA_OUTPUT, uri)
          takePhotoIntents += it
        }
      }
    }
    if (allowCamera && (pickType == PickType.ALL || pickType == PickType.VIDEO)) {
      Intent(MediaStore.ACTION_VIDEO_CAPTURE).takeIf { it.resolveActivity(activity.packageManager) != null }?.let {
        takePhotoIntents += (it)
      }
    }
    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
      type = "*/*"
      putExtra(Intent.EXTRA_MIME_TYPES, pickType.mimeType)
    }
    activity.startActivityForResult(
      Intent(Intent.ACTION_CHOOSER).apply {
        putExtra(Intent.EXTRA_INTENT, intent)
        putExtra(Intent.EXTRA_INITIAL_INTENTS, takePhotoIntents.toTypedArray())
      },
      4999
    )
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != 4999) return
    // Cleared before dispatch so a later result cannot reuse or delete this row.
    val cameraUri = pendingCameraUri
    pendingCameraUri = null
    when (resultCode) {
      Activity.RESULT_OK -> {
        // When data carries no URI, the pending camera URI is used; an empty string counts as no
        // selection.
        val uri = (data?.dataString ?: cameraUri)?.ifEmpty { null }
        if (cameraUri != null && uri != cameraUri) activity.contentResolver.delete(Uri.parse(cameraUri), null, null)
        onMediaPicked(
          uri?.let { target ->
            PickedMedia.fromUri(activity, Uri.parse(target))
          }
        )
      }

      else -> {
        cameraUri?.let { activity.contentResolver.delete(Uri.parse(it), null, null) }
        onMediaPicked(null)
      }
    }
  }

  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
    if (requestCode != 4999) return false
    with(PermissionHelper) { activity.handleDeniedPermissions(arrayOf(*permissions), grantResults) { ok -> onPermissionResult(ok) } }
    return true
  }

  fun show(pickType: PickType, allowCamera: Boolean, onMediaPicked: (PickedMedia?) -> Unit) {
    this.onMediaPicked = onMediaPicked
    requestPermissions(allowCamera) { ok ->
      if (!ok) {
        onMediaPicked(null)
        return@requestPermissions
      }
      launchPicker(allowCamera, pickType)
    }
  }
}
