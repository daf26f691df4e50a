/*
 * Shows a text label on a colored, square, rounded-corner background. setBullet sizes, colors and
 * labels it in one call.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import app.databinding.BulletBinding

class BulletView(context: Context, attrs: AttributeSet?): MTKRoundCornerLayout(context, attrs){

    val binding = BulletBinding.inflate(LayoutInflater.from(context), this, true)

    private var label: TextView = binding.numLabel
    /**
     * Replacing the label here redirects later setBullet text to the new TextView.
     */
    var textView: TextView
        get() = label
        set(v) {
            label = v
        }

    var bg: MTKRoundCornerLayout = binding.bgLayout

    fun setBullet(width:Int, bgColor: Int, num:String){
        setWidth(width)
        bg.changeBGColorTo(bgColor)
        label.setText(num)
    }

    /**
     * Uses the given width for both sides, keeping the root square. Reassigning layoutParams
     * applies the new size.
     */
    fun setWidth(width: Int) {
        binding.root.layoutParams.apply {
            height = width
            this.width = width
            binding.root.layoutParams = this
        }
    }
}
