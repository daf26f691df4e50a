/*
 * A list row with a label and a switch that reports each toggle together with the row's stored
 * position. initView resets the position to -1, finds both views and attaches an internal listener
 * to the switch. That listener forwards each change to the caller's CheckedChangedListener with
 * the position read at that moment.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res.IdResources;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListSwitchItem extends NXPLinearLayout {
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch switchButton;
    private TextView textView;
    private int position;

    private CheckedChangedListener checkedChangeListener;
    /**
     * Because the position is read when the event fires, a reused row reports whatever position
     * was set last.
     */
    private final CompoundButton.OnCheckedChangeListener innerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(button, isChecked, position);
            }
        }
    };



    public NXPSimpleListSwitchItem(Context context) {
        super(context);
    }

    public NXPSimpleListSwitchItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListSwitchItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPosition() {
        return position;
    }

    public CharSequence getText() {
        if (textView != null) {
            return textView.getText();
        }

        return "";
    }

    @Override
    protected void initView() {
        position = -1;
        textView = findViewById(IdResources.simple_listview_text);
        switchButton = findViewById(IdResources.simple_listview_right_switch_icon);
        switchButton.setOnCheckedChangeListener(innerCheckedChangeListener);
    }

    /**
     * CompoundButton notifies its change listener when setChecked alters the state, so this call
     * also reaches checkedChangeListener. Set the position first, or the callback carries the old
     * one.
     */
    public void setChecked(boolean isChecked) {
        if( switchButton != null ) {
            switchButton.setChecked(isChecked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the switch is enabled or disabled. super is not called, so the row view's own
        // enabled state stays unchanged.
        if (switchButton != null) {
            switchButton.setEnabled(enabled);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangedListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(CharSequence charSequence) {
        if (textView != null) {
            textView.setText(charSequence);
        }
    }

    /**
     * Receives the switch, its new state and the row's position, which is -1 if setPosition was
     * never called.
     */
    public interface CheckedChangedListener {
        void onCheckedChanged(CompoundButton switchButton, boolean checked, int position);
    }
}
