package com.callalin.core_ktx.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

object NXPFileUtil {

    /**
     * Change file to byteArray
     * @param file - Upload File
     */
    fun fileToByteArray(file: File?): ByteArray? {
        // Stays null for a null or missing file, an undecodable image, or a failed compress.
        var encoded: ByteArray? = null
        if (file != null && file.exists()) {
            val bitmap: Bitmap? = try {
                BitmapFactory.decodeFile(file.path)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            bitmap?.let { bitmap ->
                // define the final desired width and height
                var width = bitmap.width
                var height = bitmap.height
                // resize routine that tests for a particular dimension and resizes the other based on ratio.
                // another common option would be to make the largest side resize to a particular dimension,
                // while scaling the other dimension at ratio.
                val FINAL_DIMENSION = 720
                // The longer side is capped at 720 px and the other side scaled by the same ratio,
                // e.g. 1440x1080 becomes 720x540; smaller images keep their size.
                if (width > height) { // landscape since w is bigger
                    if (FINAL_DIMENSION < width) {
                        val ratio = FINAL_DIMENSION / width.toFloat()
                        width = FINAL_DIMENSION
                        height = (height * ratio).toInt()
                    }
                } else { // portrait since h is bigger or equal
                    if (FINAL_DIMENSION < height) {
                        val ratio = FINAL_DIMENSION / height.toFloat()
                        height = FINAL_DIMENSION
                        width = (width * ratio).toInt()
                    }
                }
                // Both bitmaps are recycled in the finally block, so neither may be used after
                // this block.
                var bitmapResize: Bitmap? = null
                try {
                    // set image resize
                    bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true)
                    // optimization of image loss
                    val outputStream = ByteArrayOutputStream()
                    // image quality 100% is maintained
                    bitmapResize.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    val byteArray = outputStream.toByteArray()
                    encoded = byteArray
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Recycle both bitmaps
                    bitmap.recycle()
                    bitmapResize?.recycle()
                }
            }
        }
        return encoded
    }

    /**
     * Change file to string
     * @param file - Upload File
     */
    fun fileToString(file: File): String {
        val byte: ByteArray? = fileToByteArray(file)
        // When no image bytes are produced, the result is an empty string, not null.
        if (byte == null) {
            return ""
        }
        var base64Encoded = ""
        try {
            // NO_WRAP keeps the Base64 output on one line with no line breaks.
            base64Encoded = Base64.encodeToString(byte, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return base64Encoded
    }

    /**
     * convert uri to file
     * @param context - context
     * @param uri - 파일 이미지의 주소
     */
    @SuppressLint("Range")
    fun uriToFile(context: Context, uri: Uri): File {
        // A path containing ":" is read as prefix:id, and the part after the colon is looked up as
        // an external MediaStore image id.
        val filePath: String = if (uri.path!!.contains(":")) {
            val split =
                uri.path!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray() //use ":" as separator for URI
            val selection = "_id=?"
            val selectionargs = arrayOf(split[1]) //this is the id of image
            val column = arrayOf(MediaStore.Images.Media.DATA)
            // A null cursor fails the non-null assertion and throws NullPointerException.
            val imagecursor: Cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                column, selection, selectionargs, null
            )!!
            val columnindex: Int = imagecursor.getColumnIndex(column[0])
            var imgPath = ""
            // If no row matches, the path stays empty and the returned File has an empty path.
            if (imagecursor.moveToFirst()) {
                imgPath = imagecursor.getString(columnindex)
            }
            imagecursor.close()
            imgPath
        } else {
            //file where uri is the absolute path
            val column = arrayOf(MediaStore.Images.Media.DATA)
            var path = ""
            // Content URIs are resolved through the DATA column; any other scheme uses the URI
            // path directly, or "" if it is null.
            if (uri.scheme.equals("content", ignoreCase = true)) {
                val cursor: Cursor =
                    context.contentResolver.query(uri, column, null, null, null)!!
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                }
                cursor.close()
            } else {
                path = uri.path ?: ""
            }
            path
        }
        return File(filePath)
    }
}
