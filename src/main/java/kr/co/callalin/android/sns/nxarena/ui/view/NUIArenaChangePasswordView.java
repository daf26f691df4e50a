package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIInputEditView;

/**
 * The current password (or, on the reset screen, the code sent by e-mail), the new password and
 * its confirmation; the button (btConfirm) waits for all three.
 */
public class NUIArenaChangePasswordView extends NUIArenaFormView {
    private NUIInputEditView currentPasswordInput;
    private NUIInputEditView passwordInput;
    private NUIInputEditView confirmPasswordInput;

    public NUIArenaChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        currentPasswordInput = findViewById(R.id.etCurrentPasswordInput);
        passwordInput = findViewById(R.id.etPasswordInput);
        confirmPasswordInput = findViewById(R.id.etConfirmPasswordInput);
        passwordInput.setTransformationMethod();
        confirmPasswordInput.setTransformationMethod();
        setFields(currentPasswordInput, passwordInput, confirmPasswordInput);
    }

    public void setResetPasswordButtonListener(OnClickListener listener) {
        setConfirmButtonListener(listener);
    }

    public void setResetPasswordButtonEnabled(boolean enabled) {
        setConfirmButtonEnabled(enabled);
    }

    public int getCurrentPasswordLength() {
        return currentPasswordInput.getTextLength();
    }

    public int getPasswordLength() {
        return passwordInput.getTextLength();
    }

    public int getConfirmPasswordLength() {
        return confirmPasswordInput.getTextLength();
    }

    public Editable getCurrentPasswordTextEditable() {
        return currentPasswordInput.getEditable();
    }

    public Editable getPasswordTextEditable() {
        return passwordInput.getEditable();
    }

    public Editable getConfirmPasswordTextViewTextEditable() {
        return confirmPasswordInput.getEditable();
    }

    public void setCurrentPasswordErrorMessage(String message) {
        setError(currentPasswordInput, message);
    }

    public void setPasswordErrorMessage(String message) {
        setError(passwordInput, message);
    }

    public void setConfirmPasswordErrorMessage(String message) {
        setError(confirmPasswordInput, message);
    }

    public void clearCurrentPasswordText() {
        currentPasswordInput.clearText();
    }

    public void clearPasswordText() {
        passwordInput.clearText();
    }

    public void clearConfirmPasswordText() {
        confirmPasswordInput.clearText();
    }
}
