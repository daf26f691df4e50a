/*
 * A full-screen alert dialog. The constructor inflates an NXPFullAlertView, wires its positive,
 * negative and close buttons, and hands it to the NUIAlertDialog base. Each button first calls the
 * matching listener kept by the base class and then dismisses the dialog. onCreate stretches the
 * window to fill the screen.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;

import app.arena.resource.LayoutResources;
import app.res.StyleRes;

import kr.co.callalin.toy.android.ui.common.view.NXPFullAlertView;

public class NXPFullAlertDialog extends NUIAlertDialog {

    public NXPFullAlertDialog(Context context) {
        this(context, StyleRes.ToyDialogThemeFullScreen);
    }

    protected NXPFullAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // createAlertView is overridable and runs inside the constructor, so an override in a
        // subclass runs before that subclass's own fields are initialized.
        final NXPFullAlertView alertView = createAlertView(getContext());
        setAlertView(alertView);
    }

    protected NXPFullAlertView createAlertView(final Context context) {
        NXPFullAlertView alertView = (NXPFullAlertView) View.inflate(context, LayoutResources.nui_alert_dialog_full, null);

        alertView.setPositiveButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The listener is fetched at click time, so one set after construction still
                // applies. With no listener set, the click only dismisses the dialog.
                if(getPositiveBtnClickListener() != null) {
                    getPositiveBtnClickListener().onClick(v);
                }
                dismiss();
            }
        });

        alertView.setNegativeButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if(getNegativeBtnClickListener() != null) {
                    getNegativeBtnClickListener().onClick(v);
                }
                dismiss();
            }
        });

        alertView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if(getCancelListener() != null) {
                    // The close button reports a cancel to the cancel listener, but it closes the
                    // dialog through dismiss.
                    getCancelListener().onCancel(NXPFullAlertDialog.this);
                }
                dismiss();
            }
        });

        return alertView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Both dimensions are forced to MATCH_PARENT after super.onCreate, replacing whatever
            // size the window had before.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
