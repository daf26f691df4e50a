/*
 * Wraps the login-history layout: a frame whose content callers swap through replaceContentView,
 * and a progress frame whose visibility they set. The binding is exposed for everything else.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.arena.resource.LayoutResources;

import app.databinding.arena.LoginHistoryDialogBinding;

public class NXPLoginHistoryView extends ConstraintLayout {
    private LoginHistoryDialogBinding binding;

    public NXPLoginHistoryView(Context context) {
        super(context);
        setBinding(context);
    }

    private void setBinding(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutResources.nxp_login_history_view, null, false);
        addView(binding.getRoot());
    }

    public LoginHistoryDialogBinding getBinding() {
        return binding;
    }

    public void replaceContentView(View view) {
        // Clearing first keeps exactly one content child. The added view must not already have a
        // parent, or addView throws IllegalStateException.
        binding.flHistory.removeAllViews();
        binding.flHistory.addView(view);
    }

    public void setProgressVisibility(int visibility) {
        binding.flProgress.setVisibility(visibility);
    }
}
