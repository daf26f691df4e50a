package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * The toy dialogs' progress indicator: a spinner over the screen while a request runs. It cannot
 * be cancelled; the dialog that showed it dismisses it.
 */
public class NPLoadingDialog extends Dialog {
    public NPLoadingDialog(Activity activity, int theme) {
        super(activity, theme);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
