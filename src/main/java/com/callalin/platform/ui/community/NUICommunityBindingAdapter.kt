/*
 * Provides static data binding adapters for community layouts: constraint ratio, width and height,
 * image loading with Glide, post dates, and thread titles with a bold headline prefix.
 */
package com.callalin.platform.ui.community

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.callalin.core_ktx.core.utils.NXPDateUtil as NXDateUtil
import com.callalin.platform.ui.community.models.NUICommunityThread

import java.util.Calendar

object NUICommunityBindingAdapter {
    @JvmStatic
    @BindingAdapter("layout_constraintDimensionRatio")
    fun setConstraintDimensionRatio(view: View, ratio: String) {
        // Only views whose parent is a ConstraintLayout get the ratio; other views are left
        // unchanged. Reassigning layoutParams requests a new layout.
        if (view.parent is ConstraintLayout) {
            val lp = view.layoutParams as ConstraintLayout.LayoutParams
            lp.dimensionRatio = ratio
            view.layoutParams = lp
        }
    }

    /**
     * 게시글 작성일시에 따른 텍스트 변경
     *
     * - 오늘 이전 = yyyy.MM.dd
     * - 오늘 = HH:mm
     * @property view 텍스트 View
     * @property dateText 작성일시
     */
    @JvmStatic
    @BindingAdapter("dateText")
    fun setDateText(view: TextView, dateText: String) {
        with(Calendar.getInstance()) {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            val today = timeInMillis

            // dateText holds seconds since the epoch and is scaled to milliseconds; a non-numeric
            // string throws NumberFormatException. Local midnight today is the bound, so a post at
            // 09:30 today or later prints 09:30, and any earlier post prints a yyyy.MM.dd date
            // instead.
            timeInMillis = dateText.toLong() * 1000
            val date = when (timeInMillis >= today) {
                true -> NXDateUtil.formattedDate(time, "HH:mm")
                false -> NXDateUtil.formattedDate(time, "yyyy.MM.dd")
            }

            view.text = date
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_height")
    fun setHeight(view: View, height: Number) {
        view.layoutParams.apply {
            // Number lets both integer and fractional values bind; the fraction is dropped, so
            // 48.7 becomes 48 pixels.
            this.height = height.toInt()
        }.also { layout -> view.layoutParams = layout }
    }

    @JvmStatic
    @BindingAdapter("imageUrl", "empty", "placeholder")
    fun setImageUrl(imageView: ImageView, imageUrl: String?, empty: Drawable?, placeholder: Drawable?) {
        if (imageUrl.isNullOrBlank()) {
            // With no URL, any pending request is cleared and no new one is started. The view
            // shows empty, or placeholder when empty is null.
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(empty ?: placeholder)
            return
        }

        // Clears the old image before loading, so a recycled view shows nothing until Glide
        // delivers the new one.
        imageView.setImageDrawable(null)
        Glide.with(imageView)
            .load(imageUrl)
            .into(imageView)
    }

    @JvmStatic
    @BindingAdapter("threadWithHeadLineIfExist")
    fun setThreadWithHeadline(view: TextView, thread: NUICommunityThread) {
        val title = thread.title
        val headlineName = thread.headlineName
        if (!headlineName.isNullOrEmpty()) {
            // Example: headline Notice and title Hello give [Notice] Hello, with the first 8
            // characters, the bracketed headline, in bold.
            val sb = "[${thread.headlineName}]"
            val spannable: Spannable = SpannableString.valueOf(sb + " " + title)
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                sb.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.text = spannable
        } else {
            view.text = title
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_width")
    fun setWidth(view: View, width: Number) {
        view.layoutParams.apply {
            this.width = width.toInt()
        }.also { layout -> view.layoutParams = layout }
    }
}
