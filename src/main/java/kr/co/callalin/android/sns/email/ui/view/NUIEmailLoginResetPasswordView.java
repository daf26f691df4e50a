/*
 * Binds the password-reset request screen. initView finds the title, the close and back buttons, a
 * text view showing the email and the reset button by id. The caller shows the address with
 * setEmail, can read it back with getEmail, and can enable or disable the reset button in between.
 * All accessors test their field for null first, so before initView or with a missing id they do
 * nothing, and getEmail then returns an empty string.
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

public class NUIEmailLoginResetPasswordView extends NUIRelativeLayout {
    private TextView titleTextView;

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView emailTextView;
    private Button resetPasswordButton;

    public NUIEmailLoginResetPasswordView(Context context) {
        super(context);
    }

    public NUIEmailLoginResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginResetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the text view's CharSequence rather than a String, matching what setEmail accepts,
     * and "" when the view is not bound.
     */
    public CharSequence getEmail() {
        return emailTextView != null ? emailTextView.getText() : "";
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(IdResources.login_title);

        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);

        emailTextView = findViewById(IdResources.tvEmail);
        resetPasswordButton = findViewById(IdResources.btResetPasswd);
    }

    public void setEmail(CharSequence email) {
        if(emailTextView != null)
            emailTextView.setText(email);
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
     * Label and listener are set together. setResetPasswordButtonEnabled can then gate clicks,
     * because a disabled Button does not deliver them to this listener.
     */
    public void setResetPasswordButton(String text, OnClickListener listener) {
        if(resetPasswordButton != null) {
            resetPasswordButton.setText(text);
            resetPasswordButton.setOnClickListener(listener);
        }
    }

    public void setResetPasswordButtonEnabled(boolean enabled) {
        if(resetPasswordButton != null)
            resetPasswordButton.setEnabled(enabled);
    }

    public void setTitle(String title) {
        if(titleTextView != null)
            titleTextView.setText(title);
    }

}
