/*
 * Base class for picked media. The constructor resolves a file path through a MediaStore DATA
 * query. EXIF data and size are read lazily on first access through subclass hooks, and any EXIF
 * failure becomes an empty map. fromUri chooses the subclass by MIME type.
 */
package app.media.helper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

abstract class PickedMedia(activity: Activity, val uri: Uri) {
  /**
   * Empty when the query gives no cursor or no row.
   */
  val path: String = getPathFromUri(activity, uri) ?: ""
  private val exifLazy = lazy<Map<String, String>> {
    try {
      readExif()
    } catch (e: Throwable) {
      mapOf()
    }
  }
  private val sizeLazy = lazy {
    readSize()
  }

  val emptyBitmap: Bitmap
    get() = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
  val exif: Map<String, String>
    get() = exifLazy.value
  val size: List<Int>
    get() = sizeLazy.value

  abstract val type: MediaType
  abstract val bitmap: Bitmap?

  protected abstract fun readExif(): Map<String, String>
  protected abstract fun readSize(): List<Int>

  /**
   * The source bitmap is recycled whether resizing succeeds or fails, and any error returns null.
   */
  fun resizeBitmap(maxSize: Int): Bitmap? {
    val bmp = this.bitmap ?: return null
    return try {
      ImageUtils.resizeBitmap(bmp, maxSize).also { bmp.recycle() }
    } catch (e: Throwable) {
      bmp.recycle()
      null
    }
  }

  private fun getPathFromUri(context: Context, uri: Uri?): String? {
    if (uri == null) return null
    val projection = arrayOf(MediaStore.Images.Media.DATA)
    val cursor = context.contentResolver.query(uri, projection, null, null, null) ?: return null
    return cursor.use {
      val column = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
      if (it.moveToFirst()) it.getString(column) else null
    }
  }

  companion object {
    fun fromUri(activity: Activity, uri: Uri): PickedMedia {
      val mimeType = activity.contentResolver.getType(uri) ?: ""
      return when {
        // Substring match, so "image/jpeg" gives ImageMedia; a null type becomes "" and throws.
        mimeType.contains("image") -> ImageMedia(activity, uri)
        mimeType.contains("video") -> VideoSource(activity, uri)
        else -> throw IllegalArgumentException("Unsupported media type: $mimeType")
      }
    }
  }

  enum class MediaType(val value: String) {
    IMAGE("image"),
    VIDEO("video"),
  }
}
