/*
 * Decodes images from content URIs into bitmaps, turning them upright by their EXIF orientation
 * and shrinking them so the longer side fits a limit; it also resizes existing bitmaps.
 * convertImageUriToBitmap opens the URI twice: once to decode the pixels and once, through
 * getExifRotation, to read the orientation tag. It and resizeBitmap share getScaleFactor, so both
 * only ever shrink.
 */
package app.media.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import io.lorralor.sdk.common.util.ViewUtils
import java.io.IOException

object ImageUtils {
    /**
     * Reads the orientation tag from its own stream and maps the three rotate tags to 90, 180 or
     * 270 degrees. A missing tag, a normal orientation, a flipped or transposed orientation, or a
     * null stream all give 0. I/O errors reach the caller.
     */
    @Throws(IOException::class)
    private fun getExifRotation(context: Context, uri: Uri): Int {
        var degree = 0

        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val exif = ExifInterface(inputStream)
            when (exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    degree = 90
                }

                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    degree = 180
                }

                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    degree = 270
                }
            }
        }

        return degree
    }

    /**
     * Returns maxPixels divided by the longer side, so 4000x3000 with maxPixels 1000 gives 0.25.
     * It returns 1 when the limit is below 1 or both sides already fit, so the factor is never
     * above 1.
     */
    private fun getScaleFactor(bitmap: Bitmap, maxPixels: Int): Float {
        val originWidth = bitmap.width
        val originHeight = bitmap.height

        if (maxPixels < 1) {
            return 1.0f
        } else if (originWidth <= maxPixels && originHeight <= maxPixels) {
            return 1.0f
        }

        val scale = maxPixels.toFloat() / Math.max(originWidth, originHeight)
        return scale
    }

    /**
     * The default Int.MAX_VALUE means no scaling. A null stream or undecodable data gives null,
     * and any exception, including one from the EXIF read, also returns null.
     */
    fun convertImageUriToBitmap(context: Context, uri: Uri, maxSize: Int = Int.MAX_VALUE): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                bitmap = BitmapFactory.decodeStream(inputStream)
            }
            bitmap?.run {
                val scale: Float = getScaleFactor(bitmap!!, maxSize)
                val originWidth = width
                val originHeight = height

                // The rotation is set first and the scale is applied after it. The output
                // therefore takes the rotated, scaled bounds: a 4000x3000 bitmap rotated 90
                // degrees at 0.25 becomes 750x1000.
                val matrix = Matrix().apply {
                    val degree = getExifRotation(context, uri)
                    setRotate(degree.toFloat())
                    postScale(scale, scale)
                }

                // Inside run, this is the decoded bitmap, and the transformed copy replaces it as
                // the result.
                bitmap = Bitmap.createBitmap(
                    this,
                    0,
                    0,
                    originWidth,
                    originHeight,
                    matrix,
                    true
                )
            }
        } catch (e: Exception) {
            return null
        }
        return bitmap
    }

    fun resizeBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val scale: Float = getScaleFactor(bitmap, maxSize)
        val originWidth = bitmap.width
        val originHeight = bitmap.height

        val matrix = Matrix().apply {
            postScale(scale, scale)
        }

        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            originWidth,
            originHeight,
            matrix,
            true
        )

    }

    /**
     * Both dp sizes are converted to pixels and truncated to Int, and the aspect ratio is not
     * kept. A null origin throws at the !! operator.
     */
    fun resizeBitmapWithDP(context: Context, origin: Bitmap?, widthDP: Int, heightDP: Int): Bitmap {
        return Bitmap.createScaledBitmap(
            origin!!,
            ViewUtils.convertDpToPixel(context, widthDP).toInt(),
            ViewUtils.convertDpToPixel(context, heightDP).toInt(), false
        )
    }
}
