/*
 * Binds the password step of email login. initView finds the title, the close and back buttons, an
 * email text view, the password input, the login button and the forgot-password text by id. The
 * email view gets an email input type and a username autofill hint, and the password input gets a
 * password hint, so an autofill service can treat the two as one credential.
 * preventEmailIdViewAutofillModification then pins the email view to an id that has already been
 * checked. Callers read the password with getPasswordText or getPasswordTextEditable. Apart from
 * initView, each method tests its field for null before use, so an unbound view makes the call a
 * no-op.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import app.res.IdResources;

import com.callalin.platform.ui.common.NUIInputEditView;

public class NUIEmailLoginView extends NUIRelativeLayout {

    private TextView titleTextView;

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView emailIDTextView;
    private NUIInputEditView passwordInputEditText;
    private Button loginButton;
    private TextView forgotButton;

    public NUIEmailLoginView(Context context) {
        super(context);
    }

    public NUIEmailLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the password as a String, or "" when the input is not bound.
     */
    public String getPasswordText() {
        return passwordInputEditText != null ? passwordInputEditText.getText() : "";
    }
    /**
     * Unlike getPasswordText, this yields null when the input is not bound, so callers must check
     * for null before using the result.
     */
    public Editable getPasswordTextEditable() {
        return passwordInputEditText != null ? passwordInputEditText.getEditable() : null;
    }

    /**
     * Dismisses the keyboard through the password input, the view that initView gives focus to.
     */
    public void hideKeyboard() {
        if(passwordInputEditText != null)
            passwordInputEditText.hideSoftKeyBoard();
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(IdResources.login_title);

        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);

        emailIDTextView = findViewById(IdResources.tvEmail);
        // The email view is used without a null check, so the layout must contain this id. The
        // email input type, the username hint and the importance flag mark this view as the
        // account half of a credential for autofill.
        emailIDTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailIDTextView.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
        emailIDTextView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);

        passwordInputEditText = findViewById(IdResources.etPasswordInput);
        // The flags request an ASCII-capable keyboard, turn off fullscreen extract editing and
        // make the action key Done, which ends entry on the password field.
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
        passwordInputEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();

        loginButton = findViewById(IdResources.btLogin);
        forgotButton = findViewById(IdResources.forgot_btn);
    }

    // Reverts any change to the email field (e.g. by autofill) back to the checked id.
    public void preventEmailIdViewAutofillModification(final String checkedId) {
        // Call this after setIdText has written the same id. Once the watcher is in place, any
        // later text that differs from checkedId, including text from setIdText, is overwritten.
        // Each call adds one more watcher.
        if (emailIDTextView != null) {
            emailIDTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The comparison ends the recursion: replace() calls afterTextChanged again,
                    // and on that nested pass the text equals checkedId, so nothing more happens.
                    // Example: checkedId is "A" and autofill writes "B". The first pass replaces
                    // "B" with "A", and the second pass sees a match and returns.
                    if (!editable.toString().equals(checkedId)) {
                        editable.replace(0, editable.length(), checkedId);
                    }
                }
            });
        }
    }

    public void setEditHint(String hint) {
        if(passwordInputEditText != null)
            passwordInputEditText.setHint(hint);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if(passwordInputEditText != null)
            passwordInputEditText.setEditorActionListener(listener);
    }

    public void setErrorMessage(String message) {
        if(passwordInputEditText != null)
            passwordInputEditText.setErrorMessage(message);
    }

    public void setForgotButton(String text, OnClickListener listener) {
        if(forgotButton != null) {
            forgotButton.setText(text);
            forgotButton.setOnClickListener(listener);
        }
    }

    /**
     * If preventEmailIdViewAutofillModification has already run, text that differs from its
     * checked id is reverted straight away.
     */
    public void setIdText(String text) {
        if(emailIDTextView != null)
            emailIDTextView.setText(text);
    }

    /**
     * Label and listener are applied together; a later call replaces the earlier listener.
     */
    public void setLoginButton(String text, OnClickListener listener) {
        if(loginButton != null) {
            loginButton.setText(text);
            loginButton.setOnClickListener(listener);
        }
    }

    /**
     * A disabled Button delivers no clicks, so this gates the listener given to setLoginButton.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        if(loginButton != null)
            loginButton.setEnabled(enabled);
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if(backButton != null)
            backButton.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if(closeButton != null)
            closeButton.setOnClickListener(listener);
    }

    public void setPasswordText(String text) {
        if(passwordInputEditText != null)
            passwordInputEditText.setText(text);
    }

    public void setPasswordTextChangeListener(NUIInputEditView.NUITextChangedListener listener) {
        if(passwordInputEditText != null)
            passwordInputEditText.setListener(listener);
    }

    public void setTitle(String title) {
        if(titleTextView != null)
            titleTextView.setText(title);
    }

}
