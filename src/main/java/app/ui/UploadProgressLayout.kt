/*
 * Shows the upload percentage computed from the byte counts passed to setUploadProgress.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sdk.common.util.ViewUtils
import app.databinding.UploadProgressBinding

class UploadProgressLayout(context: Context) : ConstraintLayout(context, null) {

    val binding = UploadProgressBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        tag = 111234
    }

    fun setUploadProgress(uploaded: Long, total: Long) {
        ViewUtils.runOnMainThread {
            // Truncates toward zero: 512 of 2048 shows 25%, and 999 of 1000 shows 99%.
            val percent = (uploaded.toFloat() / total * 100).toInt()
            binding.progressTextView.text = "$percent%"
        }
    }
}
