package com.callalin.platform.ui.policy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

/**
 * Binds an item confirmation layout: initView looks up the title, the close and back buttons, the
 * item detail and price texts, a terms container and the confirm button, and callers then set
 * text, listeners and visibility. Terms are added one at a time as inflated rows appended to the
 * container. Every setter uses a safe call, so it does nothing while its field is still null.
 */
class NUISettlementFundItemConfirmView : NUILinearLayout {
    private var closeButton: ImageButton? = null
    private var backButton: ImageButton? = null
    private var titleTextView: TextView? = null
    private var itemDetailTextView: TextView? = null
    private var itemPriceTextView: TextView? = null
    private var termsLinearLayout: LinearLayout? = null
    private var confirmButton: Button? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun initView() {
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton
        backButton = findViewById<View>(R.id.backBtn) as ImageButton
        // The back button starts INVISIBLE, keeping its space, and setBackButtonVisibility is the
        // only method here that reveals it.
        backButton?.visibility = View.INVISIBLE
        itemDetailTextView = findViewById<View>(R.id.tvItemDetail) as TextView
        itemPriceTextView = findViewById<View>(R.id.tvItemPrice) as TextView

        termsLinearLayout = findViewById<View>(R.id.tvTermsListLayout) as LinearLayout
        confirmButton = findViewById<View>(R.id.btnConfirm) as Button
    }

    fun setTitle( title: String ) {
        titleTextView?.text = title
    }

    /**
     * A listener can be attached while the button is invisible, but it receives taps only after
     * setBackButtonVisibility makes the button visible.
     */
    fun setOnBackButtonClickListener( clickListener: OnClickListener ) {
        backButton?.setOnClickListener( clickListener )
    }

    fun setOnCloseButtonClickListener( clickListener: OnClickListener ) {
        closeButton?.setOnClickListener( clickListener )
    }

    fun setItemDetailText( descriptionText: String ) {
        itemDetailTextView?.text = descriptionText
    }

    fun setItemPriceText( descriptionText: String ) {
        itemPriceTextView?.text = descriptionText
    }

    fun setBackButtonVisibility( visibility: Int ) {
        backButton?.visibility = visibility
    }

    /**
     * Each call appends another row, so the same text added twice shows twice, and no method here
     * removes rows.
     */
    fun addTerm( buttonText: String?, clickListener: OnClickListener) {
        termsLinearLayout?.let {
            // Inflating with a null root drops the layout params of the row's XML root, so addView
            // gives the row the container's default params. The cast requires that root to be a
            // TextView.
            val termTextView = (
                    inflate(context, R.layout.nui_settlement_fund_item_terms, null) as TextView
                    ).also { textView ->

                    textView.text = buttonText ?: ""
                    // A color state list lets the text color follow the row's state, such as
                    // pressed.
                    textView.setTextColor(AppCompatResources.getColorStateList(context, R.color.text_button_text_color))
                    textView.setOnClickListener(clickListener)
                }

            it.addView(termTextView)
        }
    }

    fun setOnConfirmButton(buttonText: String, clickListener: OnClickListener ) {
        confirmButton?.text = buttonText
        confirmButton?.setOnClickListener(clickListener)
    }
}
