/*
 * A selection view for buying more than one item: it shows a quantity stepper with header, label
 * and cancel/purchase button texts. On construction it inflates its layout, attaches a fresh
 * ViewModel and adds the root as its only child. After that, each text or listener setter writes
 * into one of the ViewModel's observable fields, and the layout's data binding carries the value
 * into the views. The max quantity goes straight to the stepper, and quantity reads the stepper's
 * current value back.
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
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBinding

class NUIStoreMultiQuantitySelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in setBinding during construction, so reading it from any setter after the
     * constructor is safe from lateinit errors.
     */
    lateinit var binding: NuiStoreMultiQuantitySelectionViewBinding
        private set

    /**
     * The stepper value is converted with toInt, so any fraction is dropped rather than rounded.
     */
    val quantity: Int
        get() = binding.mqSelectionStepper.value.toInt()

    init {
        setBinding(context)
    }

    private fun setBinding(context: Context) {
        // Inflated without a parent, so the root's own layout_ attributes from XML are not
        // applied, and addView below gives it default layout params.
        binding =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.nui_store_multi_quantity_selection_view,
                null,
                false
            )
        // Every setter below dereferences viewModel with !!, so it depends on this assignment
        // having run first.
        binding.viewModel = ViewModel()
        addView(binding.root)

        // Runs only after binding and viewModel are both set, so an override may use them.
        initView()
    }

    override fun initView() {}

    fun setCancelButtonText(text: String) {
        binding.viewModel!!.cancelButtonText.set(text)
    }

    fun setHeaderDescription(text: String) {
        binding.viewModel!!.headerDescription.set(text)
    }

    fun setMaxQuantity(maxQuantity: Int) {
        // Sets the stepper's maximum directly rather than through the ViewModel; for example, 5
        // becomes 5.0.
        binding.mqSelectionStepper.maximumValue = maxQuantity.toDouble()
    }

    fun setOnClickListener(listener: NUIClickListener) {
        binding.viewModel!!.onClickListener.set(listener)
    }

    fun setOnStepperValueChangedListener(listener: NUIStepper.OnStepperValueChangedListener) {
        binding.viewModel!!.onStepperValueChangedListener.set(listener)
    }

    fun setPurchaseButtonText(text: String) {
        binding.viewModel!!.purchaseButtonText.set(text)
    }

    fun setQuantityLabel(text: String) {
        binding.viewModel!!.quantityLabel.set(text)
    }

    /**
     * Holds the observable values that the layout binds to; a set on any field updates the bound
     * view.
     */
    class ViewModel {
        var headerDescription = ObservableField<String>()
        var quantityLabel = ObservableField<String>()
        var footerDescription = ObservableField<String>()
        var cancelButtonText = ObservableField<String>()
        var purchaseButtonText = ObservableField<String>()
        var onClickListener = ObservableField<NUIClickListener>()
        var onStepperValueChangedListener = ObservableField<NUIStepper.OnStepperValueChangedListener>()
    }
}
