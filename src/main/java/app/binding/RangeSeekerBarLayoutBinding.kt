package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.res.IdRes
import app.res.LayoutRes

/** Views of mtk_range_seeker_bar_layout: the seek bar, its number or dot row, and three labels. */
class RangeSeekerBarLayoutBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val seekerBarContainer: FrameLayout = rootView.findViewById(IdRes.seeker_bar_container)
    val seekBar: SeekBar = rootView.findViewById(IdRes.seek_bar)
    val numLayout: LinearLayout = rootView.findViewById(IdRes.num_layout)
    val dotLayout: LinearLayout = rootView.findViewById(IdRes.dot_layout)
    val lowLabel: TextView = rootView.findViewById(IdRes.low_label)
    val middleLabel: TextView = rootView.findViewById(IdRes.middle_label)
    val highLabel: TextView = rootView.findViewById(IdRes.high_label)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RangeSeekerBarLayoutBinding {
            val root = inflater.inflate(LayoutRes.mtk_range_seeker_bar_layout, parent, false) as LinearLayout
            if (attachToParent) parent!!.addView(root)
            return RangeSeekerBarLayoutBinding(root)
        }
    }
}
