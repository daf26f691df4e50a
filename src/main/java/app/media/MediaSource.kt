/*
 * Base for a picked media item: it wraps a content URI with its kind, file path, lazily read
 * metadata and size, and a bitmap supplied by subclasses. fromUri chooses the subclass from the
 * resolver's MIME type. exif and size are each computed once, on first access. A failing readExif
 * becomes an empty map, while readSize errors reach the caller.
 */
package app.media

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

abstract class MediaSource(activity: Activity, uri: Uri) {
  enum class MediaType(val value: String) { IMAGE("image"), VIDEO("video") }

  private val exifLazy = lazy {
    try {
      readExif()
    } catch (e: Throwable) {
      mapOf()
    }
  }

  private val sizeLazy = lazy {
    readSize()
  }

  protected abstract fun readExif(): Map<String, String>

  protected abstract fun readSize(): List<Int>

  abstract val bitmap: Bitmap?

  abstract val type: MediaType

  val uri: Uri = uri

  /**
   * Queried during construction; empty when the resolver returns no cursor or the cursor has no
   * row.
   */
  val path: String = queryDataPath(activity, uri) ?: ""

  /**
   * Each read allocates a new 1x1 bitmap.
   */
  val emptyBitmap: Bitmap get() = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

  val exif: Map<String, String> by exifLazy

  val size: List<Int> by sizeLazy

  private fun queryDataPath(context: Context, uri: Uri?): String? {
    if (uri == null) return null
    val projection = arrayOf(MediaStore.Images.Media.DATA)
    val cursor = context.getContentResolver().query(uri, projection, null, null, null) ?: return null
    return cursor.use {
      val column = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
      if (it.moveToFirst()) it.getString(column) else null
    }
  }

  /**
   * Reads bitmap once, so a subclass getter that decodes runs a single time here; the source is
   * recycled after a resize that returns a new bitmap, or after a failure, which returns null.
   */
  fun resizeBitmap(maxSize: Int): Bitmap? {
    with(bitmap) {
      this ?: return null
      try {
        // createBitmap may return the source itself, which must not be recycled then
        return ImageBitmapUtils.resizeBitmap(this, maxSize).also { if (it !== this) recycle() }
      } catch (e: Throwable) {
        recycle()
      }
    }
    return null
  }

  companion object {
    fun fromUri(activity: Activity, uri: Uri): MediaSource {
      // Matches by substring, so "image/jpeg" gives ImageSource; a null or other type throws
      // IllegalArgumentException.
      val type = activity.getContentResolver().getType(uri)?:""
      return when {
        type.contains(MediaType.IMAGE.value) -> ImageSource(activity, uri)
        type.contains(MediaType.VIDEO.value) -> VideoSource(activity, uri)
        else -> throw IllegalArgumentException("Unsupported media type: $type")
      }
    }
  }
}
