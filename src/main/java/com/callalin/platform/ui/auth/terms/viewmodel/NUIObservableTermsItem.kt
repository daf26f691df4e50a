/*
 * Wraps one terms entry for data binding by building its display text, tracking its agree check
 * box and keeping child terms in step with their parent. Plain terms show the prefixed title. GDPR
 * terms replace #{name} placeholders and show clickable link spans only while enabled. Setting
 * checked writes the agree value into the term data and notifies listeners. A listening item whose
 * parent id matches reacts in onCheckedChanged.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.BR
import java.util.concurrent.ConcurrentLinkedDeque

data class NUIObservableTermsItem(
    private val termsData: NXToyTerm,
    var enabled: ObservableBoolean = ObservableBoolean(true),
    private val titlePrefix: String,
) : BaseObservable(), NUIOnCheckedChangeListener {
    private data class LinkInfo(val startIndex: Int, val replacedText: String, val link: String)

    val optional: Int = termsData.optional
    val id: Int = termsData.termID
    val types: List<String>? = termsData.type
    val parentTermsID: Int = termsData.pTermsID

    /**
     * Trimmed so that an empty prefix leaves no leading space; it is a var because initRichTitle
     * rewrites it.
     */
    private var title = "$titlePrefix ${termsData.title}".trim()
    private val linkInfoList = mutableListOf<LinkInfo>()
    val description = ObservableField<CharSequence>() // 최종적으로 렌더랑할 String (clickable span 적용 후)

    /**
     * Built once, on first read, so the title and link list must be final before then; init makes
     * sure of this by calling initRichTitle first.
     */
    private val richContentEnableStatusDescription: CharSequence by lazy {
        createSpannableTitle(isEnabledStyle = true)
    }
    private val richContentDisableStatusDescription: CharSequence by lazy {
        createSpannableTitle(isEnabledStyle = false)
    }
    private fun createClickableSpan(clickAction: (View) -> Unit): ClickableSpan =
        object : ClickableSpan() {
            override fun onClick(view: View) {
                clickAction(view)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.isUnderlineText = true
                textPaint.color =
                    runCatching { Color.parseColor("#0A74FF") }.getOrDefault(Color.BLUE)
            }
        }

    /**
     * The disabled variant carries no spans, so its text has no active links.
     */
    private fun createSpannableTitle(isEnabledStyle: Boolean) = SpannableString(title).apply {
        if (isEnabledStyle) linkInfoList.forEach {
            val startIndex = it.startIndex
            val endIndex = startIndex + it.replacedText.length
            setSpan(
                createClickableSpan { _ ->
                    termsItemClickListener?.onClickSpannableText(link = it.link)
                },
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun initRichTitle() {
        termsData.titleReplacements.orEmpty()
            .map(NXToyTerm.NXPTermsRichContent::copy)
            .map { it.apply { target = "#{${target}}" } }
            .sortedBy {
                // A target that is missing from the title gives -1 and sorts first; it is skipped
                // below.
                title.indexOf(it.target)
            }
            .forEach {
                // The index is looked up in the current title, so earlier replacements of a
                // different length are already counted. For example, with 'Read #{a} and #{b}' and
                // a→'Terms', '#{a}' is at 5, and after the swap '#{b}' is at 15.
                val targetIndex = title.indexOf(it.target)
                if (targetIndex == -1) return@forEach
                title = title.replaceFirst(it.target, it.replacement)
                linkInfoList.add(LinkInfo(startIndex = targetIndex, replacedText = it.replacement, link = it.link))
            }
    }

    interface NUITermsItemClickListener {
        fun onClickTerms(termsID: Int) = Unit
        @Suppress("EmptyMethod")
        fun onClickSpannableText(link: String) = Unit
    }

    private val observerList by lazy { ConcurrentLinkedDeque<NUIOnCheckedChangeListener>() }
    var termsItemClickListener: NUITermsItemClickListener? = null

    @get:Bindable
    var checked: Boolean = false
        set(value) {
            // Returning on an unchanged value avoids repeated notifications to listeners and
            // bindings.
            if (value == field) return
            val optional = if (value) 1 else 2
            termsData.isAgree = optional
            field = value
            notifyStatusChanged()
            notifyPropertyChanged(BR.checked)
        }

    private fun notifyStatusChanged() {
        // Listeners run in deque order, so HIGH-priority ones hear the change first.
        observerList.forEach {
            it.onCheckedChanged(item = this, isChecked = checked)
        }
    }

    private fun updateRichContent() {
        description.set(
            if (enabled.get()) richContentEnableStatusDescription
            else richContentDisableStatusDescription
        )
    }

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the properties it
     * reads.
     */
    init {
        when (termsData.getExposureType()) {
            NXToyTerm.ExposureType.NORMAL -> description.set(title)
            NXToyTerm.ExposureType.GDPR -> {
                initRichTitle()
                updateRichContent()
            }
        }
    }

    internal fun addCheckedChangeListener(listener: NUIOnCheckedChangeListener, priority: NUIOnCheckedChangeListener.Priority) {
        when (priority) {
            NUIOnCheckedChangeListener.Priority.HIGH -> observerList.addFirst(listener)
            NUIOnCheckedChangeListener.Priority.LOW -> observerList.addLast(listener)
        }
    }

    override fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean) {
        // Reacts only to its parent term. Unchecking the parent unchecks and disables this item,
        // while checking the parent re-enables it without checking it. GDPR text is rebuilt so
        // that links show only while the item is enabled.
        if (this.parentTermsID == item.id) {
            if (isChecked.not()) {
                this.checked = isChecked
            }
            this.enabled.set(isChecked)
            if (termsData.getExposureType() == NXToyTerm.ExposureType.GDPR) {
                updateRichContent()
            }
        }
    }

    fun onCleared() {
        // Drops all listeners and the click callback, so nothing is notified by this item
        // afterwards.
        observerList.clear()
        termsItemClickListener = null
    }
}
