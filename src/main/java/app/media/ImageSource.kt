/*
 * Treats a URI as an image and reads its camera make, model, timestamp and pixel dimensions from
 * the EXIF header. readSize parses the width and height from the exif map held by the base class,
 * so the size is only as complete as those two tags. The bitmap is a full-size decode with
 * rotation corrected.
 */
package app.media

import android.app.Activity
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri

internal class ImageSource(private val activity: Activity, uri: Uri) :
  MediaSource(activity, uri) {

  override val type = MediaType.IMAGE

  override fun readExif(): Map<String, String> = mutableMapOf<String, String>().apply {
    activity.contentResolver.openInputStream(uri)?.use { inputStream ->
      val exif = ExifInterface(inputStream)
      exif.getAttribute(ExifInterface.TAG_MAKE)?.let { put("maker", it) }
      exif.getAttribute(ExifInterface.TAG_MODEL)?.let { put("model", it) }
      // Stored as the tag's text timestamp when present.
      exif.getAttribute(ExifInterface.TAG_DATETIME)?.let { put("date", it) }
      exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)?.let { put("width", it) }
      exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)?.let { put("height", it) }
    }
  }

  override fun readSize(): List<Int> {
    // A missing or non-numeric tag is dropped, so the list can have 0, 1 or 2 entries; e.g. width
    // "4032" with no height gives [4032].
    val width = exif["width"]?.toIntOrNull()
    val height = exif["height"]?.toIntOrNull()
    return listOfNotNull(width, height)
  }

  /**
   * Decodes the URI again on every read, with no size limit.
   */
  override val bitmap: Bitmap?
    get() = ImageBitmapUtils.convertImageUriToBitmap(activity, uri)
}
