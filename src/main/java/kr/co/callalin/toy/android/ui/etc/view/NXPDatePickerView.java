/*
 * Lets the user choose a year and a month with two NumberPickers and passes the pair to a
 * registered listener. initView finds the pickers and buttons, sets the ranges and starting values
 * from the current date, and attaches one shared click handler to the OK and close buttons. That
 * handler acts only after setOnDatePickerListener has stored a listener. OK reports both picker
 * values and close reports a cancel.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.util.NUIThemeUtils;

import app.res.IdResources;

import java.util.Calendar;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

@Deprecated
public class NXPDatePickerView extends NXPLinearLayout {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    /**
     * Null until setOnDatePickerListener is called, and clicks are logged and dropped while it is
     * null.
     */
    private NXPDatePcikerListener datePickerListener;

    /**
     * The OK and close buttons share this handler, which routes by view id, so a click from any
     * other id does nothing.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            if (datePickerListener == null) {
                ToyLog.d("datePickerListener is null.");
                return;
            }

            int viewId = v.getId();
            if (viewId == IdResources.number_picker_ok_btn) {
                // Clearing focus makes each picker commit any text still being typed into its
                // field, so getValue returns the typed value and not the last scrolled one.
                yearPicker.clearFocus();
                monthPicker.clearFocus();
                datePickerListener.onConfirm(yearPicker.getValue(), monthPicker.getValue());
            } else if (viewId == R.id.closeBtn) {
                datePickerListener.onCancel();
            }
        }
    };

    public NXPDatePickerView(Context context) {
        super(context);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so January reads as 0 here.
        int month = c.get(Calendar.MONTH);

        TypedValue toyColorOnSurface = new TypedValue();
        int textColor = NUIThemeUtils.getAttributeData(getContext(), R.attr.toyColorOnSurface, toyColorOnSurface, true);

        yearPicker = findViewById(IdResources.number_picker_year);
        if (yearPicker != null) {
            // For a current year Y the range runs from Y-150 to Y-1 and starts at Y-21, so the
            // current year itself cannot be picked. With wrapping off, scrolling stops at both
            // ends instead of jumping from max to min.
            yearPicker.setMaxValue(year - 1);
            yearPicker.setMinValue(year - 150);
            yearPicker.setValue(year - 21);
            yearPicker.setWrapSelectorWheel(false);

            setTextColor(yearPicker, textColor);
        }

        monthPicker = findViewById(IdResources.number_picker_month);
        if (monthPicker != null) {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // Adding 1 maps the zero-based month onto the 1..12 range, so January (0) shows as 1
            // and onConfirm receives months counted from 1.
            monthPicker.setValue(month + 1);
            monthPicker.setWrapSelectorWheel(false);

            setTextColor(monthPicker, textColor);
        }

        View ok = findViewById(IdResources.number_picker_ok_btn);
        if (ok != null) {
            ok.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        // INVISIBLE hides the back button but keeps its space in the layout.
        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(INVISIBLE);
        }
    }

    /**
     * Walks only the picker's direct children and gives each EditText among them the text_cursor
     * drawable.
     */
    private void setTextColor(NumberPicker parent, int color) {
        int childCount = parent.getChildCount();
        for (int i = 0 ; i < childCount ; i++){
            View view = parent.getChildAt(i);
            if (view instanceof EditText) {
                EditText editText = ((EditText) view);
                editText.setTextCursorDrawable(R.drawable.text_cursor);
            }
        }
    }

    public void setOnDatePickerListener(NXPDatePcikerListener listener) {
        this.datePickerListener = listener;
    }

    /**
     * onConfirm receives the year as shown and a month from 1 to 12; onCancel fires from the close
     * button.
     */
    public interface NXPDatePcikerListener {

        void onConfirm(int year, int month);
        void onCancel();
    }
}
