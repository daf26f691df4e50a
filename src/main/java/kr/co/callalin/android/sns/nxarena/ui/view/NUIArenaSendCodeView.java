package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIInputEditView;

/**
 * Asks for the e-mail id of the account whose password is to be reset; send (btConfirm) waits
 * for an id.
 */
public class NUIArenaSendCodeView extends NUIArenaFormView {
    private NUIInputEditView idInput;

    public NUIArenaSendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        idInput = findViewById(R.id.etEmailInput);
        idInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        setFields(idInput);
    }

    public String getIdText() {
        return text(idInput);
    }

    public void setIdErrorMessage(String message) {
        setError(idInput, message);
    }

    public void setSendCodeButtonListener(OnClickListener listener) {
        setConfirmButtonListener(listener);
    }

    public void setSendVerificationCodeButtonEnabled(boolean enabled) {
        setConfirmButtonEnabled(enabled);
    }
}
