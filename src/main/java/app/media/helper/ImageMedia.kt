/*
 * Wraps a picked image: each bitmap read decodes the URI again through ImageUtils, EXIF tags are
 * read into a string map from a content-resolver stream, and the size is derived from that map's
 * width and height.
 */
package app.media.helper

import android.app.Activity
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri

// Bitmap not dispose
class ImageMedia(
  private val activity: Activity,
  uri: Uri
) :
  PickedMedia(activity, uri) {
  override val type: MediaType
    get() = MediaType.IMAGE
  override val bitmap: Bitmap?
    get() {
      return ImageUtils.convertImageUriToBitmap(activity, uri)
    }

  override fun readExif(): Map<String, String> {
    val result = mutableMapOf<String, String>()
    // If the stream can't be opened the map stays empty; an exception thrown here is caught by the
    // base class's lazy exif, which gives an empty map.
    activity.contentResolver.openInputStream(uri)?.use {
      val exifInterface = ExifInterface(it)
      exifInterface.getAttribute(ExifInterface.TAG_MAKE)?.let { maker -> result["maker"] = maker }
      exifInterface.getAttribute(ExifInterface.TAG_MODEL)?.let { model -> result["model"] = model }
      // A date is stored only when the tag is present, as its textual value.
      exifInterface.getAttribute(ExifInterface.TAG_DATETIME)?.let { date ->
        result["date"] = date.toString()
      }
      exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)?.let { width -> result["width"] = width }
      exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)?.let { height -> result["height"] = height }
    }
    return result
  }

  /**
   * listOfNotNull drops a missing or non-numeric value, so width "4000" with no height yields
   * [4000].
   */
  override fun readSize(): List<Int> {
    return listOfNotNull(
      exif["width"]?.toIntOrNull(),
      exif["height"]?.toIntOrNull()
    )
  }
}
