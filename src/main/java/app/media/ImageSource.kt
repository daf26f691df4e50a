package app.media

import android.app.Activity
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri

internal class ImageSource(private val activity: Activity, uri: Uri) :
  MediaSource(activity, uri) {

  override val type = MediaType.IMAGE

  /**
   * Only keys whose tags are present are added; a missing stream leaves the map empty.
   */
  override fun readExif(): Map<String, String> = mutableMapOf<String, String>().apply {
    activity.contentResolver.openInputStream(uri)?.use { inputStream ->
      val exif = ExifInterface(inputStream)
      exif.getAttribute(ExifInterface.TAG_MAKE)?.let { put("maker", it) }
      exif.getAttribute(ExifInterface.TAG_MODEL)?.let { put("model", it) }
      // Stored only when the parsed value is positive; the 0.0 default is dropped.
      exif.getAttributeDouble(ExifInterface.TAG_DATETIME, 0.0).takeIf {it>0}?.let { put("date", it.toString()) }
    }
  }

  override fun readSize(): List<Int> {
    val width = exif["width"]?.toIntOrNull()
    val height = exif["height"]?.toIntOrNull()
    // Returns two items only when both parse; otherwise fewer.
    return listOfNotNull(width, height)
  }

  /**
   * Decodes the image again on every access.
   */
  override val bitmap: Bitmap?
    get() = ImageBitmapUtils.convertImageUriToBitmap(activity, uri)
}
