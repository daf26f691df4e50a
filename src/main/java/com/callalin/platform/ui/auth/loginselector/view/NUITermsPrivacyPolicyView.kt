/*
 * Shows a terms-and-privacy sentence in which the two link phrases are clickable and underlined,
 * and sends their clicks to one external listener. show() builds a list pairing each localized
 * link phrase with a ClickableSpan. makeSpannable places those spans over the phrases inside the
 * full localized sentence, and LinkMovementMethod lets the spans receive taps. Each click tells
 * the listener which phrase was tapped by putting that phrase in the clicked view's tag first. The
 * text view is found in initView, and until then show() only makes this view visible and the
 * colour setters do nothing.
 */
package com.callalin.platform.ui.auth.loginselector.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIRelativeLayout
import com.callalin.platform.ui.util.NUILocaleManager

class NUITermsPrivacyPolicyView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NUIRelativeLayout(context, attrs, defStyleAttr) {

    // Stays null until initView finds it, so every use goes through a null check.
    private var termsAndPrivacyPolicyTextView: TextView? = null
    // The listener is read when a link is clicked, so replacing it after show() still affects
    // links that already exist.
    fun setButtonClickListener(listener: OnClickListener?) {
        this.linkClickListener = listener
    }
    fun setTextColor(@ColorInt color: Int) {
        termsAndPrivacyPolicyTextView?.run {
            setTextColor(color)
            // The link colour is set as well, so the clickable phrases match the rest of the
            // sentence.
            setLinkTextColor(color)
        }
    }

    // Picks the theme's on-surface colour for a light or dark UI and applies it through
    // setTextColor.
    fun setTextColorByUI(isLightUi: Boolean) {
        if (isLightUi) {
            setTextColor(
                resources.getColor(R.color.toy_theme_light_onSurface)
            )
        } else {
            setTextColor(
                resources.getColor(R.color.toy_theme_dark_onSurface)
            )
        }
    }

    fun show() {
        // isShown is false while this view or any ancestor is not visible or attached, so only a
        // hidden view builds its text and becomes visible, and calling this again on a shown view
        // does nothing.
        if(this.isShown == false) {
            val list : ArrayList<NXClickableSpan> = ArrayList()

            // The phrases come from the same localized context as the full sentence, so the search
            // in makeSpannable looks for them in the same language.
            val termString = NUILocaleManager.localizedContext(context).getString(R.string.npres_auth_arena_terms_of_use_link)
            val policyString = NUILocaleManager.localizedContext(context).getString(R.string.npres_auth_arena_privacy_policy_link)

            // The clicked link text is passed to the listener as the view's tag
            list.add(NXClickableSpan(termString,object : ClickableSpan() {
                override fun onClick(view: View){
                    view.tag = termString
                    val listener = linkClickListener
                    listener?.onClick(view)
                }
            }))

            list.add(NXClickableSpan(policyString,object : ClickableSpan() {
                override fun onClick(view: View){
                    view.tag = policyString
                    val listener = linkClickListener
                    listener?.onClick(view)
                }
            }))


            val tvTermString : TextView?= termsAndPrivacyPolicyTextView
            tvTermString?.let {
                it.isClickable = true
                // A highlight colour of 0 is fully transparent, so nothing is painted over a link
                // while it is pressed.
                it.highlightColor = 0
                it.text = makeSpannable(NUILocaleManager.localizedContext(it.context).getString(R.string.npres_auth_arena_terms_privacy_policy_text), list)
                // Without LinkMovementMethod, touches would not be passed to the ClickableSpans
                // and onClick would never run.
                it.movementMethod = LinkMovementMethod.getInstance()
            }
            this.visibility = VISIBLE
        }
    }

    // Each phrase is placed at its first occurrence; for example, in "Read Terms and Privacy" the
    // phrase "Terms" gives start 5 and end 10.
    private fun makeSpannable(originalString: String, clickableSpans: List<NXClickableSpan>): Spannable {
        val spannable: Spannable = SpannableString(originalString)
        val it = clickableSpans.iterator()
        while (it.hasNext()) {
            val nxClickableSpan = it.next()
            spannable.run {
                val startIndex = originalString.indexOf(nxClickableSpan.content)
                val endIndex = startIndex + nxClickableSpan.content.length
                setSpan(nxClickableSpan.clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(Color.parseColor("#000000"), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }

    // Pairs a phrase with the span to attach wherever that phrase appears in the sentence.
    class NXClickableSpan(
        var content: String,
        var clickableSpan: ClickableSpan)

    private var linkClickListener: OnClickListener? = null

    override fun initView() {
        termsAndPrivacyPolicyTextView = findViewById(R.id.tvTermsAndPrivacyPolicyLink)
    }
}
