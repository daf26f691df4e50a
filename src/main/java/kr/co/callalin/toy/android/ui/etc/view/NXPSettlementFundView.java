/*
 * A form panel with a title, a close button, a description, a birthday field and a confirm button.
 * initView caches the views and hides the back button. The caller then fills in the birthday text,
 * listens for taps on that field, and turns the confirm button on or off with
 * setConfirmButtonEnabled. Each setter returns without effect when its view is missing from the
 * layout.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;

import app.res.IdResources;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

@Deprecated
public class NXPSettlementFundView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private TextView descriptionTextView;
    /**
     * Looked up from etBirthDay but held as a TextView, so only the text and click handling are
     * used here.
     */
    private TextView birthDayText;
    private Button confirmButton;

    public NXPSettlementFundView(Context context) {
        super(context);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        // The back button is not kept in a field, so it is hidden once here and not touched again.
        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(INVISIBLE);
        }

        descriptionTextView = findViewById(IdResources.tvDesc);

        birthDayText = findViewById(IdResources.etBirthDay);
        confirmButton = findViewById(IdResources.btnConfirm);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setDescriptionText(String description) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(description);
        }
    }

    public void setBirthDay(String birthDay) {
        if (birthDayText != null) {
            birthDayText.setText(birthDay);
        }
    }

    /**
     * Taps on the birthday field go to the caller's listener, and this class does nothing else
     * with them.
     */
    public void setOnBirthDayEditTextClickListener(OnClickListener listener) {
        if (birthDayText != null) {
            birthDayText.setOnClickListener(listener);
        }
    }

    public void setConfirmButton(String buttonText, OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setText(buttonText);
            confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * Changes only the enabled state, so the label and handler set by setConfirmButton stay in
     * place.
     */
    public void setConfirmButtonEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }
}
