/*
 * Inflates a data-bound alert layout and hands it the given NXPLoginHistoryAlertType for the
 * layout to read. The binding is private and has no accessor, so the alert type cannot be changed
 * after construction.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.arena.resource.LayoutResources;

import app.databinding.arena.LoginHistoryAlertViewBinding;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

public class NXPLoginHistoryAlertView extends ConstraintLayout {
    private LoginHistoryAlertViewBinding binding;

    public NXPLoginHistoryAlertView(@NonNull Context context, NXPLoginHistoryAlertType loginHistoryAlertType) {
        super(context);
        setBinding(context, loginHistoryAlertType);
    }

    private void setBinding(@NonNull Context context, NXPLoginHistoryAlertType loginHistoryAlertType) {
        // The layout is inflated with no parent and attachToParent false, so the root's layout_*
        // attributes are not applied, and the root is added to this view by hand on the next line.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutResources.nxp_login_history_alert_view, null, false);
        addView(binding.getRoot());
        binding.setLoginHistoryAlertType(loginHistoryAlertType);
    }
}
