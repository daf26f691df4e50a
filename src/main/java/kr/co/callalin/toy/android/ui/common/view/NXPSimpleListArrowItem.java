/*
 * A list row that shows one text and holds an integer position stored by the caller. initView
 * finds the text view by id and resets the position to -1. A row therefore reads -1 until
 * setPosition runs, and a position set before initView would be overwritten.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res.IdResources;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListArrowItem extends NXPLinearLayout {
    private TextView textView;
    private int position;

    public NXPSimpleListArrowItem(Context context) {
        super(context);
    }

    public NXPSimpleListArrowItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListArrowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPosition() {
        return position;
    }

    public CharSequence getText() {
        if (textView != null) {
            return textView.getText();
        }

        // Returns empty text, not null, when the text view was not found.
        return "";
    }

    @Override
    protected void initView() {
        textView = findViewById(IdResources.simple_listview_text);
        position = -1;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(CharSequence charSequence) {
        if (textView != null) {
            textView.setText(charSequence);
        }
    }
}
