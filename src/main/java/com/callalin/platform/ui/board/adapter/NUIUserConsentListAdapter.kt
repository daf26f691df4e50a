/*
 * Shows consent entries in a RecyclerView list. Each row shows a subtitle, an optional description
 * and one control chosen by the entry's buttonType: a toggle switch, an underlined external link,
 * or nothing. Taps on the link or switch go to the two constructor callbacks. The link callback
 * gets the entry's buttonUrl. The switch callback gets the entry's placementCode, the switch's
 * current checked state and the entry's index. Each bind first restores default visibility and
 * margins, then hides views for that entry, because holders are reused across rows.
 */
package com.callalin.platform.ui.board.adapter

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.platform.ui.board.NUIUserConsentListDialog
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBinding

internal class NUIUserConsentListAdapter(
    val items: List<NUIUserConsentListDialog.UserConsentInfo>,
    val openExternalLinkCallback: (String) -> Unit,
    val setDataConsentStateCallback: (String, Boolean, Int) -> Unit
) : RecyclerView.Adapter<NUIUserConsentListAdapter.ConsentItemViewHolderBase>() {

    /**
     * These values are compared against item.buttonType in bind. Any other value matches no
     * branch, so every view that initView made visible stays visible.
     */
    companion object {
        const val BUTTON_TYPE_NONE = "NO_BUTTON"
        const val BUTTON_TYPE_SWITCH = "TOGGLE_SWITCH_BUTTON"
        const val BUTTON_TYPE_LINK = "EXTERNAL_LINK"
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentItemViewHolderBase {
        val from = LayoutInflater.from(parent.context)
        val binding = NuiUserConsentListViewItemBinding.inflate(from, parent, false)
        return ConsentItemViewHolderBase(binding)
    }
    override fun onBindViewHolder(holder: ConsentItemViewHolderBase, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * One holder type serves every row, so onCreateViewHolder ignores viewType.
     */
    inner class ConsentItemViewHolderBase(var binding: NuiUserConsentListViewItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * bind must run before any tap is handled, because the listener reads this field. The
         * listener reads it at tap time, so it always refers to the entry most recently bound to
         * this holder.
         */
        lateinit var item: NUIUserConsentListDialog.UserConsentInfo
        init {
            // The listener compares the tapped view against this holder's link and switch views.
            // Taps on any other view are ignored.
            binding.setOnClickListener {
                val currentBinding = this@ConsentItemViewHolderBase.binding
                when {
                    it == currentBinding.tvExternalLink -> {
                        openExternalLinkCallback.invoke(item.buttonUrl)
                    }
                    it == currentBinding.switchUserAgreement -> {
                        // The switch's checked state is read at tap time, so the callback gets the
                        // value the user just set.
                        val isChecked = currentBinding.switchUserAgreement.isChecked
                        // indexOf finds the first entry equal to item. If two entries in items are
                        // equal, the callback gets the earlier position.
                        setDataConsentStateCallback(item.placementCode, isChecked, items.indexOf(item))
                    }
                    else -> {
                        // no op
                    }
                }
            }
        }

        /**
         * Restores the default layout: all three views visible and 16dp vertical margins on the
         * subtitle. Without this, a recycled holder would keep views hidden or margins set for its
         * previous entry.
         */
        private fun initView(): Unit = with(binding)  {
            switchUserAgreement.visibility = View.VISIBLE
            tvExternalLink.visibility = View.VISIBLE
            tvDescription.visibility = View.VISIBLE
            (subTitleView.layoutParams as ConstraintLayout.LayoutParams).also {
                val margin = 16F.dpToPx().toInt()
                it.topMargin = margin
                it.bottomMargin = margin
            }.also{
                // The layout params are assigned back so that the changed margins are applied to
                // the view.
                subTitleView.layoutParams = it
            }
        }
        fun bind(item: NUIUserConsentListDialog.UserConsentInfo): Unit = with(binding) {
            this@ConsentItemViewHolderBase.item = item
            initView()
            setUserConsentInfo(item)
            // When the description is empty, it is hidden and the subtitle margins grow from 16dp
            // to 18dp on each side.
            if (item.description.isEmpty()) {
                tvDescription.visibility = View.GONE
                (subTitleView.layoutParams as ConstraintLayout.LayoutParams).also {
                    val margin = 18F.dpToPx().toInt()
                    it.topMargin = margin
                    it.bottomMargin = margin
                }.also{
                    subTitleView.layoutParams = it
                }
            }
            when(item.buttonType) {
                BUTTON_TYPE_NONE -> {
                    switchUserAgreement.visibility = View.GONE
                    tvExternalLink.visibility = View.GONE
                }
                BUTTON_TYPE_SWITCH -> {
                    tvExternalLink.visibility = View.GONE
                    // The switch is disabled only when the agreement equals the Unknown status. It
                    // is checked only when the agreement equals Agree, so any other known status
                    // shows as enabled and unchecked.
                    setIsSwitchEnabled(item.agreement != NXPUserConsentAgreementStatus.Unknown.value)
                    setIsUserAgreement(item.agreement == NXPUserConsentAgreementStatus.Agree.value)
                }
                BUTTON_TYPE_LINK -> {
                    switchUserAgreement.visibility = View.GONE
                    val spannableName = SpannableString(item.buttonName)
                    // The underline covers the whole button name, from index 0 to its length.
                    spannableName.setSpan(UnderlineSpan(), 0, item.buttonName.length, 0)
                    setLinkTitle(spannableName)
                }
            }
        }

    }
}
