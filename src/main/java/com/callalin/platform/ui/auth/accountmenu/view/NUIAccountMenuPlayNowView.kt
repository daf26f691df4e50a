/*
 * Fills in the account menu screen for a Play Now login. initView sets the localized title and a
 * description in which the literal "Play Now" is bolded, and wires the change-account and close
 * buttons to one swallow listener. That listener sends close-button clicks to the close listener
 * and all other clicks to the listener from setOnClickListener. initView ends by calling
 * onConfigurationChanged, which is public and can be run again after an orientation change to
 * reapply the separator margin and the contents height.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuPlayNowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null

    /**
     * Same routing as the initial view: closeBtn goes to the close listener and every other view
     * goes to buttonClickListener. An unset listener is a no-op.
     */
    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            if (view.id == R.id.closeBtn) {
                closeButtonClickListener?.onClick(view)
            } else {
                buttonClickListener?.onClick(view)
            }

        }
    }

    override fun initView() {
        val context: Context = NUILocaleManager.localizedContext(context)

        findViewById<View>(R.id.backBtn)?.let {
            it.visibility = View.INVISIBLE
        }

        findViewById<View>(R.id.closeBtn)?.let {
            it.setOnClickListener(onSwallowClickListener)
        }

        findViewById<TextView>(R.id.title)?.let { titleTextView ->
            val title = context.getString(R.string.npres_account_menu_title)
            // An empty string leaves whatever title the layout already had.
            if (NXStringUtil.isNotEmpty(title)) {
                titleTextView.text = title
            }
        }

        findViewById<TextView>(R.id.account_menu_play_now_description)?.let { descriptionTextView ->
            val description = context.getString(R.string.npres_account_menu_play_now_description)
            // The placeholder is filled with "Play Now" and its first occurrence is bolded. For
            // example, "Playing as Play Now" bolds 11 to 19.
            val descriptionText = String.format(description, "Play Now")
            descriptionTextView.text = descriptionText.toBoldSpannableString(
                descriptionText.indexOf("Play Now"), descriptionText.indexOf("Play Now") + "Play Now".length
            )
        }

        findViewById<Button>(R.id.account_menu_playnow_change_account)?.let { changeAccountButton ->
            changeAccountButton.text = context.getString(R.string.npres_account_menu_link_account_btn)
            changeAccountButton.setOnClickListener(onSwallowClickListener)
        }

        onConfigurationChanged(this.context)
    }

    fun onConfigurationChanged(context: Context) {
        findViewById<View>(R.id.account_menu_top_separator)?.let { view ->
            view.layoutParams?.let {
                // The margin is applied only when the existing params support margins; other param
                // types are left untouched.
                if (it is MarginLayoutParams) {
                    it.bottomMargin = view.resources.getDimensionPixelSize(R.dimen.account_menu_play_now_layout_title_margin_bottom)
                }
            }
        }

        findViewById<LinearLayout>(R.id.account_menu_play_now_contents_layout)?.apply {
            layoutParams?.let {
                // Portrait wraps the contents. Landscape, or any other orientation value, fills
                // the parent's height.
                it.height = if (getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    override fun setCloseButtonClickListener(listener: OnClickListener) {
        closeButtonClickListener = listener
    }

    /**
     * This overrides View.setOnClickListener. The listener is only stored and is invoked for
     * change-account clicks routed through onSwallowClickListener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        buttonClickListener = listener
    }
}
