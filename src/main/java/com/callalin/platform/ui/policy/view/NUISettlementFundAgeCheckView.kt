package com.callalin.platform.ui.policy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

/**
 * Binds a birthday-check dialog layout to setters: initView looks up the title, close button,
 * description, birthday field and confirm button, and callers then fill in text and attach
 * listeners. Every setter uses a safe call, so it does nothing while its field is still null.
 */
class NUISettlementFundAgeCheckView : NUILinearLayout {
    private var closeButton: ImageButton? = null
    private var titleTextView: TextView? = null
    private var descriptionTextView: TextView? = null
    private var birthDayText: TextView? = null
    private var confirmButton: Button? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun initView() {
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton

        // The back button is found without a cast and hidden through a safe call, so a layout
        // without it is tolerated. INVISIBLE still keeps its space in the layout.
        val backButton = findViewById<View>(R.id.backBtn)
        backButton?.visibility = View.INVISIBLE

        descriptionTextView = findViewById<View>(R.id.tvDesc) as TextView
        birthDayText = findViewById<View>(R.id.etBirthDay) as TextView
        confirmButton = findViewById<View>(R.id.btnConfirm) as Button
    }

    fun setTitle( title: String ) {
        titleTextView?.text = title
    }

    fun setOnCloseButtonClickListener( clickListener: OnClickListener ) {
        closeButton?.setOnClickListener( clickListener )
    }

    fun setDescriptionText( descriptionText: String ) {
        descriptionTextView?.text = descriptionText
    }

    fun setBirthDay( dateMessage: String ) {
        birthDayText?.text = dateMessage
    }

    /**
     * Taps on the birthday field go to the caller's listener, and the field's text is changed here
     * only through setBirthDay.
     */
    fun setOnBirthDayEditTextClickListener( clickListener: OnClickListener ) {
        birthDayText?.setOnClickListener( clickListener )
    }

    /**
     * Enabling is separate from setConfirmButton, so the button can be disabled before or after
     * its text and listener are set.
     */
    fun setConfirmButtonEnabled( enabled: Boolean ) {
        confirmButton?.isEnabled = enabled
    }

    /**
     * Text and listener are set together, and a later call replaces the earlier listener.
     */
    fun setConfirmButton( buttonText: String, clickListener: OnClickListener ) {
        confirmButton?.text = buttonText
        confirmButton?.setOnClickListener( clickListener )
    }
}
