/*
 * Shows a title and a detail line from an inflated layout, with the detail text in its own color.
 * The binding is inflated and attached first. The init block then reads the XML attributes and
 * passes them through title, detail and detailColor. Those properties keep no state of their own
 * and read and write the bound text views directly.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.binding2.ApptestStatusItemBinding
import app.res.ColorResources as ColorRes
import app.res.StyleableResources as StyleableRes

class MTKAppTestStatusItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Declared above the init block so the binding already exists when the init block calls the
     * property setters.
     */
    private val binding = ApptestStatusItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Load attributes
        context.obtainStyledAttributes(attrs, StyleableRes.MTKAppTestStatusItem).apply {
            // Missing attributes fall back to fixed defaults: the title becomes "Completed", the
            // detail "10 minutes" and the color the common primary color.
            try {
                title =
                    getString(StyleableRes.MTKAppTestStatusItem_mtk_status_title) ?: "Completed"
                detail =
                    getString(StyleableRes.MTKAppTestStatusItem_mtk_status_detail) ?: "10 minutes"
                detailColor = getColor(
                    StyleableRes.MTKAppTestStatusItem_mtk_status_color,
                    ContextCompat.getColor(context, ColorRes.mtk_common_primaryColor),
                )
            } finally {
                // Recycling in finally returns the typed array even if a read throws.
                recycle()
            }
        }
    }

    var detail: String
        get() = binding.apptestStatusDetail.text.toString()
        set(value) {
            binding.apptestStatusDetail.text = value
        }

    var detailColor: Int
        get() = binding.apptestStatusDetail.currentTextColor
        set(value) {
            binding.apptestStatusDetail.setTextColor(value)
        }

    var title: String
        get() = binding.apptestStatusTitle.text.toString()
        set(value) {
            binding.apptestStatusTitle.text = value
        }
}
