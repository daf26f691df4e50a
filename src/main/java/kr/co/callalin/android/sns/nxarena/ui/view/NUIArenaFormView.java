package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.common.NUIInputEditView;

/**
 * The arena account screens' frame: back and close at the top, the fields, a confirm button
 * (btConfirm) that is enabled while every field holds text, and cancel (btCancel). Setters do
 * nothing for a view the layout lacks.
 */
public abstract class NUIArenaFormView extends NUIRelativeLayout {
    private View backButton;
    private View closeButton;
    private View cancelButton;
    private Button confirmButton;
    private NUIInputEditView[] fields = new NUIInputEditView[0];

    public NUIArenaFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.backBtn);
        closeButton = findViewById(R.id.closeBtn);
        cancelButton = findViewById(R.id.btCancel);
        confirmButton = findViewById(R.id.btConfirm);
    }

    /** The screen's fields, which the confirm button waits for; each layout gives a field's hint as its tag. */
    protected void setFields(NUIInputEditView... fields) {
        this.fields = fields;
        for (NUIInputEditView field : fields) {
            if (field.getTag() != null) field.setHint(field.getTag().toString());
            field.setListener((s, start, before, count) -> setConfirmButtonEnabled(allFieldsFilled()));
        }
    }

    private boolean allFieldsFilled() {
        for (NUIInputEditView field : fields) {
            if (field.getTextLength() == 0) return false;
        }
        return true;
    }

    protected static String text(NUIInputEditView field) {
        return field != null ? field.getText() : "";
    }

    protected static void setError(NUIInputEditView field, String message) {
        if (field != null) field.setErrorMessage(message);
    }

    private static void setListener(View view, OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    public void setBackButtonListener(OnClickListener listener) {
        setListener(backButton, listener);
    }

    public void setCloseButtonListener(OnClickListener listener) {
        setListener(closeButton, listener);
    }

    public void setCancelButtonListener(OnClickListener listener) {
        setListener(cancelButton, listener);
    }

    protected void setConfirmButtonListener(OnClickListener listener) {
        setListener(confirmButton, listener);
    }

    protected void setConfirmButtonEnabled(boolean enabled) {
        if (confirmButton != null) confirmButton.setEnabled(enabled);
    }
}
