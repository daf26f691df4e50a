/*
 * A round image button wrapped with a spinner from an inflated layout. Showing the spinner blanks
 * the image and disables the button, and hiding it restores the saved drawable. Enabled state and
 * click listeners are passed on to the inner button, so callers can treat the wrapper as the
 * button.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.res.DrawableResources as AppDrawables
import app.res.IdResources as IdRes
import app.res.LayoutResources as LayoutRes
import app.res.StyleableResources as StyleableRes

class MTKRoundImageButton : ConstraintLayout {
    var button: ImageButton? = null
    var progressBar: ProgressBar? = null
    var src: Drawable? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, LayoutRes.mtk_image_button_layout, this)
        button = findViewById(IdRes.image_button)
        progressBar = findViewById(IdRes.loading_spinner)
        if(attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, StyleableRes.MTKRoundImageButton, 0, 0)
            src = typedArray.getDrawable(StyleableRes.MTKRoundImageButton_mtk_src)
            if(src == null)
                // Falls back to a default icon when no mtk_src is given; src is kept so
                // hideLoadingSpinner can restore it.
                src = ContextCompat.getDrawable(context, AppDrawables.mtk_common_ic_baseline_add_comment_24)
            button?.setImageDrawable(src)
            typedArray.recycle()
        }
    }

    fun hideLoadingSpinner() {
        Handler(Looper.getMainLooper()).post {
            button?.setImageDrawable(src)
            progressBar?.visibility = View.GONE
            button?.isEnabled = true
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The container changes at once, but the inner button is updated in a later main-thread
        // pass.
        Handler(Looper.getMainLooper()).post {
            button?.isEnabled = enabled
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // Set on both views because the inner button takes taps, which would otherwise not reach
        // the container's listener.
        button?.setOnClickListener(l)
    }

    fun showLoadingSpinner() {
        Handler(Looper.getMainLooper()).post {
            button?.setImageDrawable(null)
            progressBar?.visibility = View.VISIBLE
            button?.isEnabled = false
        }
    }
}
