/*
 * A confirmation panel with a title, close and back buttons, a description, and yes and no
 * buttons. initView caches each child view once, and the public setters then fill in text or
 * attach click listeners on those cached views. Each setter checks its view for null, so a call
 * becomes a no-op when the layout lacks that view.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;

import app.res.IdResources;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

@Deprecated
public class NXPSettlementFundConfirmView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView descriptionTextView;
    private Button yesButton;
    private Button noButton;

    public NXPSettlementFundConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // The title, close and back views come from the shared platform R ids and the rest from
        // IdResources. The back button keeps whatever visibility the layout gives it.
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);

        descriptionTextView = findViewById(IdResources.tvDesc);

        yesButton = findViewById(IdResources.btnYes);
        noButton = findViewById(IdResources.btnNo);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * The listener replaces any earlier one on the close button, and passing null removes it.
     */
    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setDescriptionText(String description) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(description);
        }
    }

    /**
     * Sets the label and the click handler in one call, and a later call replaces both.
     */
    public void setYesButton(String buttonText, OnClickListener listener) {
        if (yesButton != null) {
            yesButton.setText(buttonText);
            yesButton.setOnClickListener(listener);
        }
    }

    public void setNoButton(String buttonText, OnClickListener listener) {
        if (noButton != null) {
            noButton.setText(buttonText);
            noButton.setOnClickListener(listener);
        }
    }
}
