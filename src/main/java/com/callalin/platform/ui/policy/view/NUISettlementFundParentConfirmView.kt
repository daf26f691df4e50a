/*
 * A confirmation panel with a title, a description, close and back image buttons, and yes and no
 * buttons. initView looks up the six child widgets by id and keeps them in nullable fields.
 * Callers then fill in the text and click listeners through the setters, which write only to those
 * fields.
 */
package com.callalin.platform.ui.policy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

class NUISettlementFundParentConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {
    /**
     * Every field stays null until initView assigns it. Each setter uses a safe call, so a setter
     * called before that does nothing, and its value is not applied later.
     */
    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null
    private var backButton: ImageButton? = null
    private var descriptionTextView: TextView? = null
    private var yesButton: Button? = null
    private var noButton: Button? = null

    /**
     * Each lookup casts with as, so the layout must contain all six ids with exactly these widget
     * types, or this throws.
     */
    override fun initView() {
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton
        backButton = findViewById<View>(R.id.backBtn) as ImageButton
        descriptionTextView = findViewById<View>(R.id.tvDesc) as TextView
        yesButton = findViewById<View>(R.id.btnYes) as Button
        noButton = findViewById<View>(R.id.btnNo) as Button
    }

    fun setDescriptionText(descriptionText: String) {
        descriptionTextView?.text = descriptionText
    }

    /**
     * Text and listener are set together. A later call replaces both, because a view holds only
     * one click listener.
     */
    fun setNoButton(buttonText: String, clickListener: OnClickListener) {
        noButton?.apply {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setOnBackButtonClickListener(clickListener: OnClickListener) {
        backButton?.setOnClickListener(clickListener)
    }

    fun setOnCloseButtonClickListener(clickListener: OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }

    /**
     * This mirrors setNoButton. The two buttons keep separate listeners, so each answer can be
     * handled on its own.
     */
    fun setYesButton(buttonText: String, clickListener: OnClickListener) {
        yesButton?.apply {
            text = buttonText
            setOnClickListener(clickListener)
        }

    }
}
