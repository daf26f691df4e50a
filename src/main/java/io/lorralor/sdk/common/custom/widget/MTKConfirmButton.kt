/*
 * Wraps an inner Button and ProgressBar, inflated from a layout, so the button can swap its label
 * for a spinner while work runs. showLoadingSpinner saves the current label in pendingText, blanks
 * the text and disables the button. hideLoadingSpinner restores pendingText and re-enables the
 * button. Both of these, like setEnabled, post their work to the main looper, so they may be
 * called from any thread and take effect later, in post order.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.ColorResources as ColorRes
import app.res.IdResources as IdRes
import app.res.LayoutResources as LayoutRes
import res.StringRes2
import app.res.StyleableResources as StyleableRes

/**
 * 로딩 스피너를 가진 확인 버튼.
 * State: Enabled (setEnabled(true)), Disabled (setEnabled(false)), Loading (showLoadingSpinner(), hideLoadingSpinner())
 */
class MTKConfirmButton(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private var confirmButton: Button? = null
    private var loadingSpinner: ProgressBar? = null

    /**
     * Holds the label to restore when the spinner hides; setText and the init block keep it in
     * step with the shown text, so hiding the spinner does not bring back an old label.
     */
    private var pendingText: CharSequence? = ""

    private fun hideSpinnerNow() {
        // The visibility checks turn repeated show or hide calls into no-ops, so a second show
        // cannot overwrite pendingText with the blank text.
        if (loadingSpinner?.visibility == GONE) return
        loadingSpinner?.visibility = GONE
        confirmButton?.text = pendingText
        if (confirmButton?.isEnabled == false) confirmButton?.isEnabled = true
    }

    private fun showSpinnerNow() {
        if (loadingSpinner?.visibility == VISIBLE) return
        loadingSpinner?.visibility = VISIBLE
        pendingText = confirmButton?.text
        confirmButton?.text = ""
        if (confirmButton?.isEnabled == true) confirmButton?.isEnabled = false
    }

    fun hideLoadingSpinner() {
        if (visibility == GONE) return
        Handler(Looper.getMainLooper()).post { hideSpinnerNow() }
    }

    override fun setEnabled(enabled: Boolean) {
        Handler(Looper.getMainLooper()).post {
            super.setEnabled(enabled)

            confirmButton?.isEnabled = enabled
            confirmButton?.setTextColor(context.getColor(if (enabled) ColorRes.mtk_common_lightTextColor else ColorRes.mtk_common_base2TextColor))
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // Set on the inner button too, because the button handles its own taps and they do not
        // reach this layout's listener.
        confirmButton?.setOnClickListener(l)
    }

    fun setText(str: String) {
        pendingText = str
        confirmButton?.text = str
    }

    fun setTextColor(textColor: Int) {
        confirmButton?.setTextColor(textColor)
    }

    fun showLoadingSpinner() {
        if (visibility == GONE) return
        Handler(Looper.getMainLooper()).post { showSpinnerNow() }
    }

    /**
     * Runs after the property initializers above, so the views found here are not reset to null.
     * Without attrs, the inflated label stays and pendingText stays empty.
     */
    init {
        View.inflate(context, LayoutRes.mtk_bottom_confirm_botton_layout, this)
        confirmButton = findViewById(IdRes.confirm_button_internal)
        loadingSpinner = findViewById(IdRes.loading_spinner)
        if (attrs != null) {
            val attributes =
                context.obtainStyledAttributes(attrs, StyleableRes.MTKConfirmButton, 0, 0)
            val buttonTextId = attributes.getResourceId(
                StyleableRes.MTKConfirmButton_mtk_button_title,
                StringRes2.common_text_confirm
            )
            val title = this.resources.getText(buttonTextId)
            confirmButton?.text = title
            pendingText = title
            attributes.recycle()
        }
    }
}
