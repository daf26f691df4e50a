/*
 * Decodes images from content URIs into bitmaps, corrects their EXIF rotation and shrinks them so
 * the longer side fits a limit, and rescales bitmaps to a dp size. convertImageUriToBitmap opens
 * the URI twice: once to decode and once in readRotation for the orientation tag. It then applies
 * a single matrix that rotates and then scales. computeScale is shared with resizeBitmap, so both
 * follow the same downscale rule, and any exception while decoding gives null.
 */
package app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import kotlin.math.max

object ImageBitmapUtils {
  /**
   * Scales by densityDpi over the 160 dpi baseline, so 10 dp at 480 dpi gives 30 px.
   */
  private fun dpToPx(context: Context, dp: Float): Float =
    dp * (context.resources.displayMetrics.densityDpi / 160f)

  /**
   * Never enlarges: only a bitmap whose longer side exceeds maxSize is scaled, e.g. 4000x3000 with
   * maxSize 1000 gives 1000/4000 = 0.25; maxSize below 1 turns scaling off.
   */
  private fun computeScale(bitmap: Bitmap, maxSize: Int): Float {
    val width = bitmap.width
    val height = bitmap.height

    return when {
      maxSize < 1 -> 1f
      width <= maxSize && height <= maxSize -> 1f
      else -> maxSize.toFloat() / max(width, height)
    }
  }

  /**
   * Gives 0 when the stream cannot be opened, the tag is missing, or the orientation is anything
   * other than a plain 90/180/270 rotation, flips included.
   */
  private fun readRotation(context: Context, uri: Uri): Int {
    val inputStream = context.contentResolver.openInputStream(uri) ?: return 0

    return inputStream.use { input ->
      val exif = ExifInterface(input)
      when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
      }
    }

  }

  /**
   * The default maxSize of Int.MAX_VALUE means the decoded image is never downscaled.
   */
  fun convertImageUriToBitmap(context: Context, uri: Uri, maxSize: Int = Int.MAX_VALUE): Bitmap? {
    try {
      val stream = context.contentResolver.openInputStream(uri)
      return try {
        val scoped = stream?.use {
          BitmapFactory.decodeStream(it)
        }
        scoped?.let { decoded ->
          val scale = computeScale(decoded, maxSize)
          val width = decoded.width
          val height = decoded.height
          // Reads the orientation from a fresh stream because the first one was closed by use
          // after decoding.
          val rotate = readRotation(context, uri)
          val matrix = Matrix().apply {
            setRotate(rotate.toFloat())
            // postScale applies after the rotation; because the scale is uniform, the final size
            // is the same for 90 and 270 degree turns.
            postScale(scale, scale)
          }
          Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true)
        }
      } catch (e: Exception) {
        null
      }
    } catch (e: Exception) {
      return null
    }

  }

  fun resizeBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
    val scale = computeScale(bitmap, maxSize)
    val width = bitmap.width
    val height = bitmap.height
    val matrix = Matrix().apply { postScale(scale, scale) }
    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
  }

  fun resizeBitmapWithDP(context: Context, bitmap: Bitmap?, width: Int, height: Int): Bitmap {
    val pxWidth = dpToPx(context, width.toFloat()).toInt()
    val pxHeight = dpToPx(context, height.toFloat()).toInt()
    // A null bitmap throws here through !!, and filter false scales without bilinear smoothing.
    return Bitmap.createScaledBitmap(bitmap!!, pxWidth, pxHeight, false)
  }
}
