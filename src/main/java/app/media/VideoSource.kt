/*
 * Treats a URI as a video, reading a frame, the date, MIME type and dimensions through
 * MediaMetadataRetriever, and each use releases the retriever in finally. Each bitmap read opens a
 * new retriever. The size is taken from a decoded frame rather than from the metadata.
 */
package app.media

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

internal class VideoSource(private val activity: Activity, uri: Uri) : MediaSource(activity, uri) {

  override val type = MediaType.VIDEO

  override val bitmap: Bitmap?
    get() = try {
      MediaMetadataRetriever().run {
        try {
          setDataSource(activity, uri)
          getFrameAtTime()
        } finally {
          release()
        }
      }
    } catch (e: Throwable) {
      null
    }

  override fun readExif(): Map<String, String> =
    MediaMetadataRetriever().run {
      try {
        setDataSource(activity, uri)
        val date = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE)
        val mime = extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        val width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        // Missing keys map to empty strings, so all four keys are always present.
        mapOf("date" to (date?:""), "mime" to (mime?:""), "width" to (width?:""), "height" to (height?:""))
      } finally {
        release()
      }
    }

  /**
   * Decodes a frame only to measure it; an empty list means no frame could be taken.
   */
  override fun readSize(): List<Int> = bitmap?.run { listOf(width, height) } ?: listOf()
}
