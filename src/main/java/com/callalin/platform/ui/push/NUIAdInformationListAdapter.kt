/*
 * Renders NUIAdInformationItem rows into one shared layout. Each item's order code is its view
 * type and also picks the row style inside bind. Codes 1 to 4 show a switch, and its clicks go to
 * the ItemClickListener together with the bound item. Code 5 shows the title with an ON or OFF
 * suffix and bolds and underlines the last case-insensitive match of a localized keyword in the
 * description. Any other code hides both the switch and the arrow. The adapter reads itemList
 * directly by position, so callers who change it must notify the adapter themselves.
 */
package com.callalin.platform.ui.push

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUISimpleRecyclerItem
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAdInformationListAdapter(
    var itemList: MutableList<NUIAdInformationItem>,
    val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<NUIAdInformationListAdapter.NUIPushSettingsViewHolder>() {

    fun interface ItemClickListener {
        fun onClickItem(v: CompoundButton?, adInformationItem: NUIAdInformationItem)
    }

    /**
     * The holder is an inner class so that bind can reach itemClickListener.
     */
    inner class NUIPushSettingsViewHolder(view: View) :
        NUISimpleRecyclerItem<NUIAdInformationItem>(view) {

        /**
         * Holders are recycled, so every branch sets visibility explicitly. Otherwise a row would
         * keep the state left by the item it showed before.
         */
        override fun bind(item: NUIAdInformationItem) {
            binding.root.isEnabled = item.isEnabled;
            binding.title.text = item.title

            // An empty subtitle uses GONE so it takes no space. A non-empty subtitle sets VISIBLE
            // again, because a recycled view may have been hidden.
            if (item.subTitle.isNotEmpty()) {
                binding.desc.text = item.subTitle
                binding.desc.visibility = View.VISIBLE
            } else {
                binding.desc.visibility = View.GONE
            }

            // isChecked is set here without a click, so this programmatic change does not call
            // onClickItem. Only a user click on the switch does.
            binding.onOffSwitch.isChecked = item.isChecked
            binding.onOffSwitch.isEnabled = item.isEnabled
            when (item.adInformationViewOrder) {
                NUIAdInformationItem.ITEM_ORDER_AD_PUSH,
                NUIAdInformationItem.ITEM_ORDER_NIGHT_PUSH,
                NUIAdInformationItem.ITEM_ORDER_PHONE_NUMBER_COLLECTION,
                NUIAdInformationItem.ITEM_ORDER_EMAIL_COLLECTION -> {
                    binding.onOffSwitch.visibility = View.VISIBLE
                    // INVISIBLE still reserves the arrow's space in the layout, unlike the GONE
                    // used in the other branches.
                    binding.rightArrowIcon.visibility = View.INVISIBLE
                    // The lambda captures the item bound now, and rebinding replaces it, so each
                    // click reports the current row. The switch has already toggled itself when
                    // the click arrives. item.isChecked is not updated here.
                    binding.onOffSwitch.setOnClickListener { view ->
                        itemClickListener.onClickItem(view as CompoundButton, item)
                    }
                }

                NUIAdInformationItem.ITEM_ORDER_EXACT_ALARM -> {
                    // For example, the title "Exact alarm" with isChecked true becomes "Exact
                    // alarm (ON)".
                    val status = if (item.isChecked) "ON" else "OFF"
                    val context = binding.root.context.applicationContext
                    val keywordToFind = NUILocaleManager.getString(
                        context,
                        R.string.npres_exact_alarm_permission_desc_highlight
                    )

                    val titleTextStatus = "${item.title} ($status)"

                    // The title builder carries no spans. It only wraps the text with the status
                    // added.
                    val spannableTitle = SpannableStringBuilder(titleTextStatus)

                    // Description: 마지막으로 나오는 강조 키워드에 밑줄과 굵게 적용
                    val spannableDescription = SpannableStringBuilder(item.subTitle)
                    // This returns the start of the last case-insensitive match, or -1 if there is
                    // none. For example, the keyword "set" in "Set it in Settings" gives 10, not
                    // 0.
                    val startIndex = spannableDescription.findLastIndexOfWord(keywordToFind)

                    // With no match, the description is shown without styling.
                    if (startIndex >= 0) {
                        // 밑줄 span 추가 (Underline)
                        spannableDescription.setSpan(
                            UnderlineSpan(),
                            startIndex,
                            startIndex + keywordToFind.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        // Both spans cover the same range, from startIndex to startIndex plus the
                        // keyword length. EXCLUSIVE_EXCLUSIVE keeps them from spreading to text
                        // inserted at either edge.
                        spannableDescription.setSpan(
                            StyleSpan(Typeface.BOLD),
                            startIndex,
                            startIndex + keywordToFind.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    // These replace the plain title and subtitle set above. Visibility of desc
                    // still follows the earlier empty-subtitle check.
                    binding.title.text = spannableTitle
                    binding.desc.text = spannableDescription

                    // Exact-alarm rows show no control, so nothing visible in the row calls
                    // itemClickListener.
                    binding.onOffSwitch.visibility = View.GONE
                    binding.rightArrowIcon.visibility = View.GONE
                }
                else -> {
                    // Unknown codes keep the plain title and subtitle and show no control.
                    binding.onOffSwitch.visibility = View.GONE
                    binding.rightArrowIcon.visibility = View.GONE
                }
            }
        }
    }

    override fun onBindViewHolder(holder: NUIPushSettingsViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIPushSettingsViewHolder {
        // Every view type inflates the same layout. The type only separates the recycling pools.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.nui_simple_recycler_item, parent, false)
        return NUIPushSettingsViewHolder(view)
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Because the order code is the view type, an exact-alarm row (5) never reuses a holder that
     * was built for a switch row (1 to 4).
     */
    override fun getItemViewType(position: Int): Int {
        return itemList[position].adInformationViewOrder
    }
}
