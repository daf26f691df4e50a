/*
 * Binds the email-entry step of a login flow. initView looks up the title, the close and back
 * buttons, two containers, the email input and the continue button by id. It also sets the input
 * up for ASCII email entry with a Done action key and gives it focus. The remaining methods let a
 * caller set texts, listeners, the hint, the error message and the button state afterwards, and
 * read the entered text back. Each of them tests its field for null first. A call before initView
 * has assigned the fields, or against a layout without that id, then does nothing or yields an
 * empty string instead of throwing.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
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

public class NUIEmailLoginCheckView extends NUIRelativeLayout {
    private TextView titleTextView;

    private ImageButton closeButton;
    private ImageButton backButton;
    private View topContainer;
    private View midContainer;
    private NUIInputEditView emailIdInputEditText;
    private Button continueButton;

    public NUIEmailLoginCheckView(Context context) {
        super(context);
    }

    public NUIEmailLoginCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the current text of the email input, the only input this view holds, and yields ""
     * when that field is not bound.
     */
    public String getPasswordText() {
        return emailIdInputEditText != null ? emailIdInputEditText.getText() : "";
    }

    @Override
    protected void initView() {
        // The title and input ids come from the app's IdResources, while the shared close, back
        // and container ids come from the platform's R, so the inflated layout must define ids
        // from both sets.
        titleTextView = findViewById(IdResources.login_title);

        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        emailIdInputEditText = findViewById(IdResources.etEmailInput);
        // The input is used here without a null check, so the layout must contain this id or
        // initView throws. The flags ask the keyboard for ASCII-capable input, keep it from
        // switching to fullscreen extract editing, and make its action key Done.
        emailIdInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        emailIdInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailIdInputEditText.setFocus();
        continueButton = findViewById(IdResources.btContinue);
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike GONE, so the views placed around it
     * do not shift.
     */
    public void setBackButtonInvisible() {
        if(backButton != null)
            backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Label and click handler are set together; a second call replaces the earlier listener, since
     * a View holds only one OnClickListener.
     */
    public void setContinueButton(String text, OnClickListener listener) {
        if(continueButton != null) {
            continueButton.setText(text);
            continueButton.setOnClickListener(listener);
        }
    }

    /**
     * A disabled Button does not deliver clicks, so this gates the listener given to
     * setContinueButton.
     */
    public void setContinueButtonEnabled(boolean enabled) {
        if(continueButton != null)
            continueButton.setEnabled(enabled);
    }

    public void setEditHint(String hint) {
        if(emailIdInputEditText != null)
            emailIdInputEditText.setHint(hint);
    }

    public void setEditListener(NUIInputEditView.NUITextChangedListener listener) {
        if(emailIdInputEditText != null)
            emailIdInputEditText.setListener(listener);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if(emailIdInputEditText != null)
            emailIdInputEditText.setEditorActionListener(listener);
    }

    public void setErrorMessage(String message) {
        if(emailIdInputEditText != null)
            emailIdInputEditText.setErrorMessage(message);
    }

    public void setIdText(String text) {
        if(emailIdInputEditText != null)
            emailIdInputEditText.setText(text);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if(closeButton != null)
            closeButton.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        if(titleTextView != null)
            titleTextView.setText(title);
    }

}
