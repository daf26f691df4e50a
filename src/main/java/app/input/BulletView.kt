/*
 * A round-cornered layout that inflates the bullet layout into itself and exposes its label and
 * background. setBullet sizes it to a square, recolors the background and sets the label text in
 * one call.
 */
package app.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import app.binding2.RoundBulletBinding
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout

class BulletView(context: Context, attrs: AttributeSet?) : MTKRoundCornerLayout(context, attrs) {
    val binding: RoundBulletBinding = RoundBulletBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )
    var textView: TextView = binding.numLabel
    var bg: MTKRoundCornerLayout = binding.bgLayout

    /**
     * Applies the one value to both height and width of the inflated root, so the bullet becomes a
     * height-by-height pixel square.
     */
    fun setWidth(height: Int) {
        val params = binding.root.layoutParams
        params.height = height
        params.width = height
        binding.root.layoutParams = params
    }

    fun setBullet(height: Int, color: Int, num: String) {
        setWidth(height)
        bg.changeBGColorTo(color)
        textView.text = num
    }
}
