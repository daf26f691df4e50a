/*
 * A stepper view that holds a Double value and moves it by stepValue when its decrease or increase
 * button is clicked, either clamping to or wrapping around the minimum and maximum. Construction
 * reads the XML attributes into the properties, then inflates one of two layouts. initView finds
 * the buttons and text view, wires clicks and normalises the value. updateValue does nothing until
 * both lateinit buttons exist, so setters that call updateValue(0f) while attributes are being
 * read leave the value untouched. Any real change of value is reported to valueChangedListener.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

/**
 * UI 스테퍼
 */
class NUIStepper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in initView, and the checks in updateValue and the writes in setEnabled depend
     * on that.
     */
    private lateinit var decreaseButton: ImageButton
    private lateinit var increaseButton: ImageButton
    /**
     * Nullable, so updateValueText writes no text when no valueText view was found.
     */
    private var textView: TextView? = null

    /**
     * 연속 여부
     */
    private var continuous = false
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    /**
     * 자동 반복 여부
     */
    private var autorepeat = false
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    /**
     * 스테퍼가 활성화 되어 있는지 유무
     */
    var isViewEnabled = false

    /**
     * 증가할 수 있는 최대 값을 설정
     *
     */
    var maximumValue = 100.0
        set(value) {
            field = value
            // Once the buttons exist, this clamps the current value to the new range and refreshes
            // the buttons. For example, with value 80 and a new maximum of 50 and no wrapping, the
            // value becomes 50 and the increase button is disabled.
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    /**
     * 스테퍼의 값이 감소할 수 있는 최소 값을 설정
     *
     */
    private var minimumValue = 0.0
        set(value) {
            field = value
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    /**
     * 스테퍼 버튼을 누를 경우 증가/감소 하는 값의 폭
     *
     */
    private var stepValue = 1.0
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    /**
     * 스테퍼가 증/감소를 계속 반복할 수 있도록 구성
     *
     * - true: 스테퍼가 스테퍼의 상단, 하단 값을 넘어가는 경우 반대쪽 하단, 상단의 값으로 변경되면서 반복
     * - false: 스테퍼가 최대, 최소값에 도달했을 시 그 이상 값이 증/감소되지 않음
     *
     */
    private var wraps = false
        set(value) {
            field = value
            // Calling with direction 0 re-runs the bound checks, so turning wrapping off
            // re-enables the clamp and the disabling of buttons at the ends.
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    /**
     * 값 표시 여부 (정수 유형이고 범위가 ±99999 이내일 때만 값이 표시되는 레이아웃을 사용)
     */
    private var visibilityValue: Boolean = true
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    /**
     * 스테퍼 값의 유형 (정수, 소수점)
     *
     * - IntegerValue: 정수 값으로 사용
     * - FloatValue: 소수점으로 사용
     */
    private var valueType = ValueType.IntegerValue
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    /**
     * 스테퍼 값의 유형
     *
     */
    enum class ValueType {
        IntegerValue, FloatValue
    }

    /**
     * 스테퍼 값을 관찰 리스너
     *
     */
    interface OnStepperValueChangedListener {
        /**
         * 스테퍼 값이 변경되었을 때(0이 되어도 호출)
         *
         * @param v 값이 변경된 스테퍼
         */
        fun onStepperValueChanged(v: NUIStepper)
    }

    var valueChangedListener: OnStepperValueChangedListener? = null

    /**
     * 해당 스테퍼가 쥐고 있는 값을 설정
     *
     */
    var value = 0.0
        set(value) {
            // Compared before the assignment, so assigning the same number again does not notify
            // the listener.
            val notChanged = field == value
            field = value
            invalidate()
            requestLayout()
            if (!notChanged) {
                valueChangedListener?.onStepperValueChanged(this)
            }
        }

    /**
     * One listener is shared by both buttons, and handleClick tells them apart by view id.
     */
    private val onClickListener = OnClickListener { v: View -> handleClick(v) }

    init {
        setAttribute(context, attrs)
    }

    // 기본 뷰 생성
    private fun createView(context: Context) {
        // The value layout is used only for integer steppers whose range fits inside ±99999. For
        // example, a range of -5..50 gets the value layout, while a maximum of 100000 or the
        // FloatValue type gets the plain layout.
        View.inflate(
           context, if(visibilityValue && valueType == ValueType.IntegerValue && minimumValue >= -99999.0 && maximumValue <= 99999.0) R.layout.nui_stepper_visiblie_value else R.layout.nui_stepper, this
        )
    }

    // 버튼 클릭 처리
    private fun handleClick(v: View) {
        when {
            v.id === R.id.decreaseButton -> { updateValue(-1.0f) }
            v.id === R.id.increaseButton -> { updateValue(1.0f) }
        }
    }

    /**
     * 업데이트 값
     *
     * @param direction 방향 진행 (1/-1: 증가/감소)
     */
    private fun updateValue(direction: Float) {
        if (isEnabled.not()) {
            return
        }
        if (!::decreaseButton.isInitialized || !::increaseButton.isInitialized) {
            return
        }

        // A direction of 0 leaves the value as it is and only applies the bound rules to it.
        var newValue = value + stepValue * direction
        // Both buttons are enabled first, and only the bound checks below disable one of them
        // again.
        decreaseButton.isEnabled = true
        increaseButton.isEnabled = true

        // 감소 시키는 경우
        if (newValue <= minimumValue) {
            // Wrapping happens only when the value moves past the minimum; landing exactly on it
            // keeps it there. With a range of 0..10 and step 1, decreasing from 0 gives -1, which
            // becomes 10, and the second check leaves 10 because it is not greater than the
            // maximum.
            if (wraps) { if (newValue < minimumValue) newValue = maximumValue }
            else {
                decreaseButton.isEnabled = false
                newValue = minimumValue
            }
        }

        // 증가 시키는 경우
        if (newValue >= maximumValue) {
            if (wraps) { if (newValue > maximumValue) newValue = minimumValue }
            else {
                // Without wrapping, reaching the maximum greys out increase. For example, going
                // from 9 to 10 with a maximum of 10 disables the increase button and keeps 10.
                increaseButton.isEnabled = false
                newValue = maximumValue
            }
        }

        value = newValue
        updateValueText()
    }

    private fun updateValueText() {
        if (valueType == ValueType.IntegerValue) {
            // toInt truncates toward zero, so 2.7 is shown as "2" and -2.7 as "-2".
            textView?.text = value.toInt().toString()
        } else {
            textView?.text = value.toString()
        }
    }

    // 속성 적용
    private fun setAttribute(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            createView(context)
            return
        }
        val attributeArray =
            context.obtainStyledAttributes(attrs, R.styleable.NUIStepper, 0, 0)
        try {
            // The value is read before the bounds, but no clamping happens here because the
            // buttons do not exist yet.
            value = attributeArray.getFloat(R.styleable.NUIStepper_value, 0.0f).toDouble()
            minimumValue = attributeArray.getFloat(R.styleable.NUIStepper_minimum, 0.0f).toDouble()
            maximumValue =
                attributeArray.getFloat(R.styleable.NUIStepper_maximum, 100.0f).toDouble()
            stepValue = attributeArray.getFloat(R.styleable.NUIStepper_step, 1.0f).toDouble()
            wraps = attributeArray.getBoolean(R.styleable.NUIStepper_wrap, false)
            visibilityValue = attributeArray.getBoolean(R.styleable.NUIStepper_visibility_value, true)
            // The attribute indexes values() by position, so it must be 0 for IntegerValue or 1
            // for FloatValue.
            valueType =
                ValueType.values()[attributeArray.getInt(R.styleable.NUIStepper_value_type,
                    ValueType.IntegerValue.ordinal)]
            // When attrs is null this line is never reached, and isViewEnabled keeps its default
            // of false.
            isViewEnabled = attributeArray.getBoolean(R.styleable.NUIStepper_android_enabled, true)
        } finally {
            // Placed in finally so the TypedArray is recycled even if reading an attribute throws.
            attributeArray.recycle()
        }
        // Runs after all attributes are read, so the layout choice in createView sees the final
        // range, type and visibility.
        createView(context)
    }

    companion object {
        @JvmStatic
        @BindingAdapter("onStepperValueChanged")
        fun setStepperValueChangedListener(view: NUIStepper, listener: OnStepperValueChangedListener) {
            view.valueChangedListener = listener
        }
    }

    override fun initView() {
        textView = findViewById(R.id.valueText)
        decreaseButton = findViewById<ImageButton>(R.id.decreaseButton)!!
        decreaseButton.setOnClickListener(onClickListener)
        increaseButton = findViewById<ImageButton>(R.id.increaseButton)!!
        increaseButton.setOnClickListener(onClickListener)

        // Goes through the overridden setEnabled, which needs the buttons assigned above.
        isEnabled = isViewEnabled

        // Clamps the attribute-provided value into range, sets the button states and shows the
        // first text.
        updateValue(0.0f)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Both inflated layouts must contain stepper_layout, or the !! throws.
        findViewById<LinearLayout>(R.id.stepper_layout)!!.isEnabled = enabled
        textView?.isEnabled = enabled
        decreaseButton.isEnabled = enabled
        increaseButton.isEnabled = enabled
    }
}
