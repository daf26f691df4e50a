package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.common.NUIInputEditView;

/**
 * The nxcom sign-in screen: id and password fields, sign-in, sign-up and the find id / find
 * password links. An error shows under the password field.
 */
public class NUINexonLoginView extends NUIRelativeLayout {

    private ImageButton closeButton;
    private NUIInputEditView idInputEditText;
    private NUIInputEditView passwordInputEditText;
    private Button loginButton;
    private TextView signUpButton;
    private TextView searchIdButton;
    private TextView searchPwButton;

    public NUINexonLoginView(Context context) {
        super(context);
    }

    public NUINexonLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        closeButton = findViewById(R.id.closeBtn);

        idInputEditText = findViewById(R.id.etIdInput);
        idInputEditText.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
        idInputEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);

        passwordInputEditText = findViewById(R.id.etPasswordInput);
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
        passwordInputEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        passwordInputEditText.setTransformationMethod();

        loginButton = findViewById(R.id.btLogin);
        signUpButton = findViewById(R.id.btSignUp);
        searchIdButton = findViewById(R.id.btSearchId);
        searchPwButton = findViewById(R.id.btSearchPw);
    }

    public void setIdEditHint(String hint) {
        idInputEditText.setHint(hint);
    }

    public void setPasswordEditHint(String hint) {
        passwordInputEditText.setHint(hint);
    }

    public void setIdTextChangeListener(NUIInputEditView.NUITextChangedListener listener) {
        idInputEditText.setListener(listener);
    }

    public void setPasswordTextChangeListener(NUIInputEditView.NUITextChangedListener listener) {
        passwordInputEditText.setListener(listener);
    }

    public void setIdText(String text) {
        idInputEditText.setText(text);
    }

    public String getIdText() {
        return idInputEditText.getText();
    }

    public String getPasswordText() {
        return passwordInputEditText.getText();
    }

    /** The live text of the password field, read as chars so no String of it is made. */
    public Editable getPasswordTextEditable() {
        return passwordInputEditText.getEditable();
    }

    public void clearPasswordText() {
        passwordInputEditText.clearText();
    }

    public void setLoginButton(String text, OnClickListener listener) {
        loginButton.setText(text);
        loginButton.setOnClickListener(listener);
    }

    public void setLoginButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    public void setSignUpButton(String text, OnClickListener listener) {
        signUpButton.setText(text);
        signUpButton.setOnClickListener(listener);
    }

    public void setSignUpVisibility(int visibility) {
        signUpButton.setVisibility(visibility);
    }

    public void setSearchIdButton(String text, OnClickListener listener) {
        searchIdButton.setText(text);
        searchIdButton.setOnClickListener(listener);
    }

    public void setSearchPwButton(String text, OnClickListener listener) {
        searchPwButton.setText(text);
        searchPwButton.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setErrorMessage(String message) {
        passwordInputEditText.setErrorMessage(message);
    }

    public void hideKeyboard() {
        passwordInputEditText.hideSoftKeyBoard();
    }
}
