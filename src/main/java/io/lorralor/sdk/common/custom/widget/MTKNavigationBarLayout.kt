/*
 * An app bar that inflates its own toolbar, title image and linear loading bar, then sets the
 * toolbar's title and navigation icon from XML attributes. The constructor picks a home mode,
 * which shows a menu icon and attaches no tap handler, or a non-home mode, where a navigation tap
 * closes the hosting activity. The other methods act on the views found during inflation. All
 * loading-bar changes are posted to the main looper, so they can be called from any thread and run
 * in the order they were posted.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.BaseProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import io.lorralor.sdk.common.util.ViewUtils
import app.res.DrawableResources as AppDrawables
import app.res.ColorResources as ColorRes
import app.res.IdResources as IdRes
import app.res.LayoutResources as LayoutRes
import app.res.StyleableResources as StyleableRes

class MTKNavigationBarLayout : AppBarLayout {

    // MTKNavigationBar
    var toolbar: MaterialToolbar? = null
    var imageView: ImageView? = null
    var loadingIndicator: LinearProgressIndicator? = null
    /**
     * Read once in the constructor, so changing it later does not add or remove the close-on-tap
     * handler.
     */
    var isHomeType = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, LayoutRes.mtk_navigation_appbar_layout, this)
        toolbar = findViewById(IdRes.toolbar_internal)
        imageView = findViewById(IdRes.toolbar_image_view)
        toolbar?.setTitleTextColor(context.getColor(ColorRes.mtk_common_baseTextColor))
        loadingIndicator = findViewById(IdRes.loading_indicator)
        if(attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.MTKNavigationBarLayout, 0, 0)
            val navigationTitle = typedArray.getText(StyleableRes.MTKNavigationBarLayout_mtk_nav_title)
            // Defaults to 1, which selects the close icon; any other value selects the back arrow,
            // and neither is used when isHomeType is true.
            val navigationIcon = typedArray.getInt(StyleableRes.MTKNavigationBarLayout_mtk_nav_icon_type, 1)
            isHomeType = typedArray.getBoolean(StyleableRes.MTKNavigationBarLayout_mtk_nav_type_home, false)
            toolbar?.title = navigationTitle
            if(this.isHomeType) {
                toolbar?.navigationIcon = ContextCompat.getDrawable(context, AppDrawables.mtk_common_ic_baseline_menu_24)
            } else {
                if (navigationIcon == 1){
                    toolbar?.navigationIcon =
                        ContextCompat.getDrawable(context, AppDrawables.mtk_common_ic_baseline_close_24)
                }else{
                    toolbar?.navigationIcon =
                        ContextCompat.getDrawable(context, AppDrawables.mtk_common_ic_baseline_arrow_back_24)
                }
            }
            // The tint, like the icon and title, is applied only when attributes were supplied.
            toolbar?.setNavigationIconTint(context.getColor(ColorRes.mtk_common_base2TextColor))
            typedArray.recycle()
        }
        // Also runs when attrs is null, because isHomeType then stays false; the tap gives haptic
        // feedback and finishes the context, so the context must be an Activity.
        if(!this.isHomeType) {
            toolbar?.setNavigationOnClickListener {
                ViewUtils.addHaptic(it)
                (context as Activity).finish()
            }
        }
    }

    // MTKNavigationBar - setTitleText
    fun setTitleText(string: Int) {
        val activity = context as? AppCompatActivity
        // When the context is an AppCompatActivity, its support action bar stops drawing its own
        // title, and only the toolbar title is set; other contexts skip this step.
        activity?.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.title = resources.getString(string)
    }

    fun setTitleText(string: String) {
        val activity = context as? AppCompatActivity
        activity?.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.title = string
    }

    // MTKNavigationBar - hideLoading/showLoading
    fun hideLoadingOnNavigationBar() {
        Handler(Looper.getMainLooper()).post {
            loadingIndicator?.visibility = View.GONE
            loadingIndicator?.hide()
        }
    }
    fun showLoadingOnNavigationBar() {
        Handler(Looper.getMainLooper()).post {
            loadingIndicator?.visibility = View.VISIBLE
            loadingIndicator?.showAnimationBehavior = BaseProgressIndicator.SHOW_INWARD
            loadingIndicator?.show()
        }
    }

    // Change Navigation Icon
    fun setNavigationIcon(type: String) {
        // Only the exact string close selects the close icon; every other value, including an
        // empty string, gives the back arrow.
        if(type == "close") toolbar?.navigationIcon = ContextCompat.getDrawable(context, AppDrawables.mtk_common_ic_baseline_close_24)
        else toolbar?.navigationIcon = ContextCompat.getDrawable(context, AppDrawables.mtk_common_ic_baseline_arrow_back_24)
    }

    // Set progress indicator
    fun setProgressIndicatorProgress(progress: Int) {
        Handler(Looper.getMainLooper()).post {
            if(progress == 0) loadingIndicator?.visibility = View.GONE
            else {
                loadingIndicator?.visibility = View.VISIBLE
                loadingIndicator?.isIndeterminate = false

                // Turns off the show animation and indeterminate mode so the bar shows a fixed
                // fraction; for example, 40 animates the bar to 40 of the indicator's maximum,
                // while 0 hides the bar instead.
                loadingIndicator?.showAnimationBehavior = BaseProgressIndicator.SHOW_NONE
                loadingIndicator?.setProgress(progress, true);
            }
        }

    }
}
