package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIInputEditView;

/**
 * Asks for the code sent to the e-mail address: verify (btConfirm) waits for a code; resend
 * (btResend) asks for a new one.
 */
public class NUIArenaVerificationCodeView extends NUIArenaFormView {
    private NUIInputEditView codeInput;

    public NUIArenaVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        codeInput = findViewById(R.id.etCodeInput);
        setFields(codeInput);
    }

    public String getVerificationCodeText() {
        return text(codeInput);
    }

    public void setCodeErrorMessage(String message) {
        setError(codeInput, message);
    }

    public void clearCode() {
        if (codeInput != null) codeInput.clearText();
    }

    public void setVerifyCodeButtonListener(OnClickListener listener) {
        setConfirmButtonListener(listener);
    }

    public void setVerifyButtonEnabled(boolean enabled) {
        setConfirmButtonEnabled(enabled);
    }

    public void setResendButtonListener(OnClickListener listener) {
        findViewById(R.id.btResend).setOnClickListener(listener);
    }
}
