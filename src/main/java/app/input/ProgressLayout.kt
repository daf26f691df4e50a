/*
 * Shows upload progress as a whole-number percentage in a text view. setUploadProgress may be
 * called from any thread, because it hands the text update to the main thread.
 */
package app.input

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.UploadProgressViewBinding
import io.lorralor.sdk.common.util.ViewUtils

/**
 * 업로드 중 progress 표시
 */
class ProgressLayout(context: Context) : ConstraintLayout(context, null){
    val binding : UploadProgressViewBinding

    init {
        binding = UploadProgressViewBinding.inflate(LayoutInflater.from(context), this, true)
        setTag(111234)
    }

    fun setUploadProgress(uploaded : Long, total : Long){
            ViewUtils.runOnMainThread {
                // The percentage is truncated, not rounded. For example, 999 of 1000 gives 99.9,
                // which is shown as "99%".
                val uploadProgress = uploaded.toFloat() / total
                val upload = (uploadProgress * 100).toInt().toString()
                // 업로드 중 텍스트 업로드 프로그레스율 변경
                binding.progressTextView.text = "$upload%"
            }
    }
}
