package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIInputEditView;

/**
 * The arena sign-in screen: e-mail id and password, sign-in (btConfirm), the forgotten-password
 * link and the links to the terms of use and the privacy policy.
 */
public class NUIArenaLoginView extends NUIArenaFormView {
    private NUIInputEditView idInput;
    private NUIInputEditView passwordInput;

    public NUIArenaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        idInput = findViewById(R.id.etEmailInput);
        idInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordInput = findViewById(R.id.etPasswordInput);
        passwordInput.setTransformationMethod();
        setFields(idInput, passwordInput);
        setConfirmButtonEnabled(false);
    }

    public String getIdText() {
        return text(idInput);
    }

    public void setIdText(String text) {
        if (idInput != null) idInput.setText(text);
    }

    public String getPasswordText() {
        return text(passwordInput);
    }

    public void setIdErrorMessage(String message) {
        setError(idInput, message);
    }

    public void setPasswordErrorMessage(String message) {
        setError(passwordInput, message);
    }

    public void setLoginButtonListener(OnClickListener listener) {
        setConfirmButtonListener(listener);
    }

    public void setForgotPasswordButtonListener(OnClickListener listener) {
        findViewById(R.id.forgot_btn).setOnClickListener(listener);
    }

    public void setTermsListeners(OnClickListener terms, OnClickListener policy) {
        View termsLink = findViewById(R.id.tvTermsLink);
        View policyLink = findViewById(R.id.tvPolicyLink);
        if (termsLink != null) termsLink.setOnClickListener(terms);
        if (policyLink != null) policyLink.setOnClickListener(policy);
    }
}
