/*
 * Holds general Android helpers in one singleton: fading views in and out, converting between
 * Kotlin maps and lists and org.json values, reading a media file path and base64-encoding the
 * file, main-thread scheduling and toasts, formatting durations and dates, capturing screenshots
 * as JPEG bytes, and showing an upload progress overlay over the activity content. Most methods
 * stand alone; the screenshot ones form a chain where takeScreenShot(View) sends a SurfaceView to
 * PixelCopy and draws any other view into a Bitmap, and both paths end in compressToJpeg. The only
 * shared state is the two nullable fields, which no method here reads.
 */
package io.lorralor.sdk.common.util

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.Base64
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.children

import app.input.ProgressLayout

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale

import kotlin.math.ceil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object ViewUtils {

    /**
     * No method in this object reads or writes either field; both start as null until set from
     * outside.
     */
    var isDebug: Boolean? = null
    var currentPlatfrom: String? = null

    /**
     * Empty or whitespace-only strings give null without calling the block; otherwise the block's
     * result is returned.
     */
    fun <R> String.notBlankLet(block: (String) -> R): R? = this.takeIf { it.isNotBlank() }?.let(block)

    fun <T1: Any, T2: Any, R: Any> Pair<T1?, T2?>.allLet(block: (T1, T2) -> R?): R? {
        // Copying into locals lets the compiler smart-cast to non-null; the block runs only when
        // both values are non-null, and a null from the block passes through.
        val firstValue = first
        val secondValue = second
        return if (firstValue != null && secondValue != null) block(firstValue, secondValue) else null
    }

    fun <A: Any, B: Any, C: Any, R: Any> Triple<A?, B?, C?>.allLet(block: (A, B, C) -> R?): R? {
        // Same rule as the pair version: one null among the three skips the block and returns
        // null.
        val firstValue = first
        val secondValue = second
        val thirdValue = third
        return if (firstValue != null && secondValue != null && thirdValue != null) block(firstValue, secondValue, thirdValue) else null
    }

    @JvmStatic
    fun startFadeInAnimation(v: View?, duration: Long) {
        if (v == null) return
        // Skips views that are already fully shown, so a repeated call does not flash the view
        // back to transparent.
        if ((v.visibility == View.VISIBLE) && (v.alpha == 1f)) return
        v.alpha = 0f
        v.visibility = View.VISIBLE
        // Clearing the listener removes one left by a fade-out, which would otherwise set this
        // view GONE when the fade-in ends.
        v.animate().setDuration(duration).alpha(1f).setListener(null)
    }

    @JvmStatic
    fun startFadeOutAnimation(v: View?, duration: Long) {
        if(v == null) return
        // The fade starts from the current alpha, and the view keeps its visibility and layout
        // space until the animation ends.
        if ((v.visibility == View.GONE) && (v.alpha == 0f)) return
        v.animate()
            .alpha(0f)
            .setDuration(duration)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) { v.visibility = View.GONE }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }


    fun convertMapToJSON(data: Map<*, *>): JSONObject = JSONObject().apply {
        // JSONObject.wrap turns nested maps and collections into JSON types; a JSONException on
        // one entry is printed and that entry skipped while later entries are still added.
        data.forEach { (key, value) ->
            try { put(key as String, JSONObject.wrap(value)) }
            catch (e: JSONException) { e.printStackTrace() }
        }
    }

    @JvmStatic
    fun <T: Any> convertJSONArrayToList(array: JSONArray?): List<T> {
        // Elements are cast to T unchecked, so a wrong T fails only when an element is read; a
        // null array gives an empty list, and a JSONException keeps the elements added so far.
        return mutableListOf<T>().apply {
            array?.let {array ->
                try { for (i in 0 until array.length()) { add(array.get(i) as T) } }
                catch (e: JSONException) { e.printStackTrace() }
            }
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun convertJSONToMap(json: JSONObject): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // Nested objects are converted recursively, but arrays become lists only one level
            // deep: a JSONObject or JSONArray inside an array stays an org.json value.
            json.keys().forEach { key ->
                put(key, json.get(key).run {
                    when (this) {
                        is JSONArray -> convertJSONArrayToList<Any>(this)
                        is JSONObject -> convertJSONToMap(this)
                        else -> this
                    }
                })
            }
        }
    }

    @JvmStatic
    fun getMediaPath(context: Context, uri: Uri?): String? {
        if(uri == null) return null
        // A null uri, a null cursor or an empty result gives null; the cursor is closed by use,
        // and a missing DATA column throws.
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        return cursor?.use {
            val column_index: Int = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            if (it.moveToFirst()) it.getString(column_index) else null
        }
    }

    @JvmStatic
    fun convertMediaFileToBase64(filePath: String?): String? {
        // A missing file returns null, while a read error after opening is printed and whatever
        // bytes were read so far are still encoded.
        filePath ?: return null
        val file = File(filePath)

        val fileInputStream: FileInputStream
        try { fileInputStream = FileInputStream(file) }
        catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }

        val byteStream = ByteArrayOutputStream()
        // Reads in 1024-byte chunks: a 2500-byte file takes reads of 1024, 1024 and 452 bytes,
        // then -1 ends the loop.
        val buf = ByteArray(1024)
        var n: Int
        try {
            fileInputStream.use { stream ->
                while (stream.read(buf).also { n = it } != -1) {
                    byteStream.write(buf, 0, n)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Base64.DEFAULT inserts line breaks into the output, so the string is multi-line for
        // larger files.
        return String(Base64.encode(byteStream.toByteArray(), Base64.DEFAULT))
    }

    /**
     * The callback takes Unit, so callers pass a lambda that ignores its argument; posting defers
     * the call to a later main-loop pass even when already on the main thread.
     */
    fun runOnMainThread(callback: (Unit) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            callback.invoke(Unit)
        }
    }

    @Suppress("DEPRECATION")
    fun getDateFormat(format: String?): String? {
        var result = format
        // Under the US locale the pattern is returned unchanged; otherwise it is treated as a
        // skeleton for the locale's best pattern, and parentheses around weekday fields are
        // removed.
        if (Locale.US != Locale.getDefault()) {
            val bestDateFormatPatterns = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
            result = bestDateFormatPatterns.replace("(EEE)", "EEE").replace("(EE)", "EE")
        }
        return result
    }

    /**
     * The float is truncated toward zero: 1.9 becomes 1 second, and 0.5 becomes 0, so the code
     * runs on the next main-loop pass.
     */
    @JvmStatic
    fun runAfterDelay(delay: Float, code: () -> Unit) { runAfterDelay(delay.toLong(), code) }

    // The delay is given in seconds.
    @JvmStatic
    fun runAfterDelay(delay: Long, code: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        // Seconds are turned into milliseconds here, so a delay of 3 posts after 3000 ms.
        handler.postDelayed(code, delay * 1000)
    }

    @JvmStatic
    fun showToastMessage(context: Context, message: String?, longMessage: Boolean) {
        // A null or empty message shows nothing; the toast is posted to the main thread, so
        // callers may be on any thread.
        message?.takeIf { it.isNotEmpty() }?.let { msg ->
            val length = if (longMessage) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, length).show() }
        }
    }

    fun timeFormatted(duration: Double): String {
        var string: String
        // Rounds up to whole seconds before splitting: 3725.2 becomes 3726 s, giving hour 1,
        // minute 2, second 6 and "(01:02:06)"; 45.1 gives "(46 sec)" and 75 gives "(01:15)".
        var second = ceil(duration).toInt()
        var minute = second / 60

        val hour = minute / 60
        minute %= 60
        second %= 60
        if(hour == 0) {
            string = if(minute == 0) String.format("(%d sec)", second)
            else String.format("(%02d:%02d)", minute, second)
        } else string = String.format("(%02d:%02d:%02d)", hour, minute, second)
        return string
    }

    /**
     * Walks down through wrapper base contexts until it finds an Activity, returning null at the
     * first context that is neither.
     */
    fun Context.getActivity(): Activity? {
        return when(this) {
            is Activity -> this
            is ContextWrapper -> {
                baseContext.getActivity()
            }
            else -> null
        }
    }

    fun takeScreenShot(view: View, onSuccess: (ByteArray?) -> Unit) {
        // SurfaceView content is not drawn by View.draw, so it is copied asynchronously; other
        // views are captured synchronously and onSuccess runs before this returns.
        when(view) {
            is SurfaceView -> copySurfaceScreenShot(view, onSuccess)
            else -> onSuccess(takeScreenShot(view))
        }
    }

    private fun copySurfaceScreenShot(view: SurfaceView, onSuccess: (ByteArray?) -> Unit) {
        if ((view.width == 0) || (view.height == 0)) { onSuccess(null); return }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Each request gets its own thread; the PixelCopy callback, and so onSuccess, runs there
        // rather than on the main thread, and the thread is quit after the result or when the
        // request is rejected.
        val handlerThread = HandlerThread("PixelCopier")
        handlerThread.start()

        try {
            PixelCopy.request(view, bitmap, { copyResult ->
                onPixelCopyResult(bitmap, onSuccess, handlerThread, copyResult)
            }, Handler(handlerThread.looper))
        } catch (e: IllegalArgumentException) {
            onSuccess(null)
            handlerThread.quitSafely()
        }
    }

    private fun onPixelCopyResult(bitmap: Bitmap, onSuccess: (ByteArray?) -> Unit, handlerThread: HandlerThread, copyResult: Int) {
        // Any result other than SUCCESS reports null, and the thread is quit only after onSuccess
        // returns.
        if (copyResult == PixelCopy.SUCCESS) onSuccess(compressToJpeg(bitmap))
        else onSuccess(null)
        handlerThread.quitSafely()
    }

    fun takeScreenShotToBitmap(activity: Activity?): Bitmap? { return activity?.window?.decorView?.run { takeScreenShotToBitmap(this) } }

    fun takeScreenShot(activity: Activity?): ByteArray? = activity?.window?.decorView?.let(::takeScreenShot)

    fun takeScreenShot(view: View): ByteArray? { return takeScreenShotToBitmap(view)?.let(::compressToJpeg) }

    /**
     * Quality 20 of 100 gives small, strongly lossy output.
     */
    private fun compressToJpeg(bitmap: Bitmap): ByteArray { return ByteArrayOutputStream().apply { bitmap.compress(Bitmap.CompressFormat.JPEG, 20, this) }.toByteArray() }

    fun takeScreenShotToBitmap(view: View): Bitmap? {
        // Zero-sized views return null, since Bitmap.createBitmap throws for a zero width or
        // height.
        if((view.width == 0) || (view.height == 0)) return null
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).also { canvas ->
                view.draw(canvas)
            }
        }
    }

    fun Activity.hideUploadProgress() {
        // The overlay is found by tag among direct children of the content view; removal is posted
        // to the main thread, so it happens after this returns, and nothing happens when no
        // overlay is found.
        val container: ViewGroup = findViewById(android.R.id.content)
        // Tag that marks the upload progress overlay
        val tag = 111234
        (container.children.firstOrNull { it.tag == tag } as? ProgressLayout)?.let { progressLayout ->
            runOnMainThread { container.removeView(progressLayout) }
        }
    }

    fun Activity.showUploadProgress(uploadedSize: Long, totalSize: Long) {
        val activity = this
        // An existing overlay is updated in place on the calling thread; otherwise a full-size one
        // is created and added on the UI thread.
        val container: ViewGroup = activity.findViewById(android.R.id.content)
        // Tag that marks the upload progress overlay
        val tag = 111234
        (container.children.firstOrNull { it.tag == tag } as? ProgressLayout)
            ?.run { setUploadProgress(uploadedSize, totalSize) }
            ?: run {
                // Returns from showUploadProgress, so an upload that is already complete never
                // creates a new overlay.
                if (uploadedSize == totalSize) return
                val progressLayout = ProgressLayout(activity)
                progressLayout.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                activity.runOnUiThread { addProgressView(container, progressLayout, uploadedSize, totalSize) }
            }
    }

    private fun addProgressView(container: ViewGroup, progressLayout: ProgressLayout, uploadedSize: Long, totalSize: Long) {
        // The view is attached before its progress is set.
        container.addView(progressLayout)
        progressLayout.setUploadProgress(uploadedSize, totalSize)
    }

    @JvmStatic
    fun convertDpToPixel(context: Context, dp: Float): Float = dp * (context.resources.displayMetrics.densityDpi / 160f)
    fun convertPixelsToDp(context: Context, px: Float): Float = px / (context.resources.displayMetrics.densityDpi / 160f)

    fun hapticEnabled(context: Context?): Boolean {
        // A null context or an unset preference both count as enabled.
        val sharedPreferences = context?.getSharedPreferences("haptic_feedback", Context.MODE_PRIVATE) ?: return true
        return sharedPreferences.getBoolean("haptic_feedback", true)
    }

    fun addHaptic(view: View?) {
        // A null view does nothing; feedback is skipped only when the stored preference is false.
        if(hapticEnabled(view?.context)) view?.performHapticFeedback(16)
    }

    fun LinearLayout.setDivider(vertical: Boolean, padding: Int) {
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val sf = 20
        // The divider is transparent, so it only adds spacing between children: with vertical true
        // it is 20 wide and padding tall, otherwise padding wide and 20 tall.
        dividerDrawable = GradientDrawable().apply { setColor(Color.TRANSPARENT); if(vertical) setSize(sf, padding) else setSize(padding, sf) }
    }

    @JvmStatic
    fun dismissKeyboardOnInput(context: Context?, view: View?) {
        // A null context, or a service of another type, does nothing.
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun hideKeyBoard(context: Context, et: TextView?){
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(et?.windowToken, 0)
    }

    @JvmStatic
    fun getImageColorFilter(color: Int): ColorFilter? = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)

    fun showVideo(activity: Activity, uri: Uri?) {
        val intent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .setDataAndType(uri, "video/*")
        activity.startActivity(intent)
    }

    @JvmStatic
    fun showPhoto(context: Context, path: String?) { MTKImageActivity.open(context, path ?: return) }
}
