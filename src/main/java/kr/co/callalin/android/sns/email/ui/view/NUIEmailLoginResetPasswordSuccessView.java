/*
 * Binds the confirmation screen shown after a password reset. initView finds the title, the close
 * and back buttons, two message text views and a go-back button by id, and the setters later fill
 * their text and attach click listeners. Every setter tests its field for null first, so calling
 * one before initView, or against a layout without that id, does nothing.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import app.res.IdResources;

public class NUIEmailLoginResetPasswordSuccessView extends NUIRelativeLayout {
    private TextView titleTextView;

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView mainMessageTextView;
    private TextView messageAreaTextView;
    private Button goBackButton;

    public NUIEmailLoginResetPasswordSuccessView(Context context) {
        super(context);
    }

    public NUIEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(IdResources.login_title);

        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);

        mainMessageTextView = findViewById(IdResources.tvMainMessage);
        // Unlike the main message, this id is taken from the platform R rather than IdResources,
        // so the shared resources must define it.
        messageAreaTextView = findViewById(R.id.tvMessageArea);

        goBackButton = findViewById(IdResources.btGoBack);
    }

    /**
     * Label and listener are applied together; a later call replaces the earlier listener, since a
     * View keeps only one OnClickListener.
     */
    public void setGoBackButton(String text, OnClickListener listener) {
        if(goBackButton != null) {
            goBackButton.setText(text);
            goBackButton.setOnClickListener(listener);
        }
    }

    public void setMainMessage(String message) {
        if(mainMessageTextView != null)
            mainMessageTextView.setText(message);
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if(backButton != null)
            backButton.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if(closeButton != null)
            closeButton.setOnClickListener(listener);
    }

    /**
     * Writes to the message-area view, the secondary text shown alongside the main message that
     * setMainMessage fills.
     */
    public void setSubMessage(String message) {
        if(messageAreaTextView != null)
            messageAreaTextView.setText(message);
    }

    public void setTitle(String title) {
        if(titleTextView != null)
            titleTextView.setText(title);
    }

}
