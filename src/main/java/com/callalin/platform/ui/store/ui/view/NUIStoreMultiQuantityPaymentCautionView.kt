/*
 * A caution view that inflates a data-bound layout and gives it a fresh ViewModel. Its setters
 * write the header, caution and footer texts, the two button labels and a click listener into that
 * model's observable fields, which the layout's bindings read. All of this happens in the
 * constructor, so the setters' !! on viewModel holds once the view is built.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantityPaymentCautionViewBinding

class NUIStoreMultiQuantityPaymentCautionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {
    init {
        setBinding(context)
    }

    private fun setBinding(context: Context) {
        // Inflated with no parent and not attached, then added by addView, so the root takes its
        // layout params from addView rather than from this view.
        _binding = DataBindingUtil.inflate<NuiStoreMultiQuantityPaymentCautionViewBinding>(
            LayoutInflater.from(context),
            R.layout.nui_store_multi_quantity_payment_caution_view,
            null,
            false
        )
        // Must be set before any setter runs, since each setter dereferences viewModel with !!.
        binding.viewModel = ViewModel()
        addView(binding.root)
        initView()
    }

    /**
     * A lateinit has no initializer, so declaring it below the init block does not reset the value
     * assigned there.
     */
    private lateinit var _binding: NuiStoreMultiQuantityPaymentCautionViewBinding
    val binding get() = _binding

    override fun initView() {

    }

    fun setHeaderDescription(text: String) {
        binding.viewModel!!.headerDescription.set(text)
    }

    fun setCautionDescription(text: String) {
        binding.viewModel!!.cautionDescription.set(text)
    }

    fun setFooterDescription(text: String) {
        binding.viewModel!!.footerDescription.set(text)
    }

    fun setCancelButtonText(text: String) {
        binding.viewModel!!.cancelButtonText.set(text)
    }

    fun setPurchaseButtonText(text: String) {
        binding.viewModel!!.purchaseButtonText.set(text)
    }

    fun setOnClickListener(listener: NUIClickListener) {
        binding.viewModel!!.onClickListener.set(listener)
    }

    /**
     * Each field is an ObservableField, so calling set on it updates any views bound to it.
     */
    class ViewModel {
        var headerDescription = ObservableField<String>()
        var cautionDescription = ObservableField<String>()
        var footerDescription = ObservableField<String>()
        var cancelButtonText = ObservableField<String>()
        var purchaseButtonText = ObservableField<String>()
        var onClickListener = ObservableField<NUIClickListener>()
    }
}
