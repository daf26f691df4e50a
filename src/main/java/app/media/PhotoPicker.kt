/*
 * Lets a ComponentActivity pick an image or video from the gallery or capture one with the camera,
 * and hands back a MediaSource. show stores the callback and asks for the camera permission when
 * needed, then launchChooser offers a gallery intent plus optional capture intents. For a photo
 * capture, a MediaStore row is created in advance and its URI is kept in pendingCameraUri. The
 * host must forward onActivityResult and onRequestPermissionsResult; that row is deleted if the
 * user cancels or picks something else.
 */
package app.media

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import app.alerts.PermissionHelper
import java.util.Date

class PhotoPicker(val activity: ComponentActivity) {
  enum class PickType(val mimeType: Array<String>) {
    IMAGE(arrayOf("image/*")),
    VIDEO(arrayOf("video/*")),
    ALL(arrayOf("image/*", "video/*"))
  }

  companion object {
    /**
     * Used as the request code for both the permission request and the chooser result.
     */
    private const val REQUEST_PICK_MEDIA = 4999
  }

  /**
   * Kept as a string so onActivityResult can compare it directly with data.dataString.
   */
  private var pendingCameraUri: String? = null
  /**
   * Defaults are no-ops, so a result that arrives before show does nothing.
   */
  private var pickCallback: (MediaSource?) -> Unit = {}
  private var permissionCallback: (Boolean) -> Unit = {}

  private fun createCameraUri(context: Context): Uri? {
    val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    // Creates an empty row before capture, named after the current epoch milliseconds.
    val values = ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${Date().time}.jpg") }
    return context.contentResolver.insert(collection, values)
  }

  private fun launchChooser(allowCamera: Boolean, pickType: PickType) {
    val captures = buildList {
      if (allowCamera && (pickType == PickType.ALL || pickType == PickType.IMAGE)) {
        // Added only when a camera app resolves and the row could be created; otherwise the
        // chooser offers the gallery alone.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).takeIf { it.resolveActivity(activity.getPackageManager()) != null }?.let {
          val uri = createCameraUri(activity.applicationContext)
          if (uri != null) {
            pendingCameraUri = uri.toString()
            it.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            add(it)
          }
        }
      }
      if (allowCamera && (pickType == PickType.ALL || pickType == PickType.VIDEO)) {
        // Video capture gets no EXTRA_OUTPUT, so its URI must come back in the result data.
        Intent(MediaStore.ACTION_VIDEO_CAPTURE).takeIf { it.resolveActivity(activity.getPackageManager()) != null }?.let {
          add(it)
        }
      }
    }
    val gallery = Intent(Intent.ACTION_GET_CONTENT).apply {
      // The wildcard type is narrowed to pickType's MIME types through EXTRA_MIME_TYPES.
      setType("*/*")
      putExtra(Intent.EXTRA_MIME_TYPES, pickType.mimeType)
    }
    val chooser = Intent(Intent.ACTION_CHOOSER).apply {
      putExtra(Intent.EXTRA_INTENT, gallery)
      putExtra(Intent.EXTRA_INITIAL_INTENTS, captures.toTypedArray())
    }
    activity.startActivityForResult(chooser, REQUEST_PICK_MEDIA)
  }

  private fun requestPermissions(allowCamera: Boolean, onResult: (Boolean) -> Unit) {
    val permissions = buildList { if (allowCamera) add(Manifest.permission.CAMERA) }
    // When getPermissions returns true the callback runs at once; otherwise it is saved for
    // onRequestPermissionsResult.
    if (PermissionHelper.getPermissions(activity, permissions.toTypedArray(), REQUEST_PICK_MEDIA)) {
      permissionCallback = {}
      onResult(true)
    } else permissionCallback = onResult
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != REQUEST_PICK_MEDIA) return
    if (resultCode != Activity.RESULT_OK) {
      discardPendingCameraUri()
      pickCallback(null)
    } else {
      // A photo capture to EXTRA_OUTPUT may return no data, so the pending URI fills in; a gallery
      // pick returns a different URI, and the unused row is deleted.
      val intentUri = data?.dataString ?: pendingCameraUri
      if (intentUri != pendingCameraUri) discardPendingCameraUri()
      // Cleared so a later cancelled result cannot delete the captured photo.
      pendingCameraUri = null
      // An empty URI gives a null source, and an unsupported MIME type makes fromUri throw from
      // here.
      val source = intentUri?.takeIf { it.isNotEmpty() }?.let {
        MediaSource.fromUri(activity, Uri.parse(it))
      }
      pickCallback(source)
    }
  }

  private fun discardPendingCameraUri() {
    pendingCameraUri?.let { activity.contentResolver.delete(Uri.parse(it), null, null) }
    pendingCameraUri = null
  }

  /**
   * Returns true only when the request code is this picker's, so the host knows the result was
   * consumed.
   */
  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
    if (requestCode != REQUEST_PICK_MEDIA) return false
    PermissionHelper.handleDeniedPermissions(activity, permissions, grantResults) { permissionCallback(it) }
    return true
  }

  fun show(pickType: PickType, allowCamera: Boolean, onMediaPicked: (MediaSource?) -> Unit) {
    // Stored before asking for permission so that the later onActivityResult delivers to it.
    pickCallback = onMediaPicked
    requestPermissions(allowCamera) { permitted ->
      if (!permitted) onMediaPicked(null)
      else launchChooser(allowCamera, pickType)
    }
  }
}
