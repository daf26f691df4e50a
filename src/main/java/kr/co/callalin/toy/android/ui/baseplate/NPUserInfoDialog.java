/*
 * Shows the signed-in user's profile: title, login type, display name and an underlined code that
 * can be copied. Values arrive through the arguments and are pushed into NXPUserInfoView's data
 * binding. A single NUIClickListener is bound to the view and dispatches each click by view ID to
 * one of five lambda listeners. The login-history switch and delete button open an
 * NXPLoginHistoryDialog, and that dialog's response decides the final switch state. Outside the
 * GAMANIA environment, createView also fetches the current exposure setting asynchronously while a
 * progress indicator shows. Orientation is kept in an observable so the binding follows
 * configuration changes.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.ui.base.NUIClickListener;

import app.res.IdResources;
import res.MigrationStrings;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPGetExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPUserInfoView;

public class NPUserInfoDialog extends NPDialogBase {

    public static final String TAG = "NPUserInfoDialog";

    protected static final String KEY_TITLE = "title";
    protected static final String KEY_LOGIN_TYPE = "loginType";
    protected static final String KEY_DISPLAY_NAME = "displayName";
    protected static final String KEY_NPA_CODE = "npaCode";

    private NXPUserInfoView nxpUserInfoView;

    private final View.OnClickListener onClickCloseListener = view -> {
        dismiss();
    };

    /**
     * The tapped delete button is disabled only after the confirmation dialog reports success. Any
     * other error code leaves it enabled so the user can retry.
     */
    private final View.OnClickListener onClickLoginHistoryDeleteListener = view -> {
        NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.DELETE);
        dialog.setListener(response -> {
            int resultCode = response.errorCode;
            // The error code is compared with the platform's SUCCESS code, and every other code
            // counts as failure.
            if (resultCode != NXToyErrorCode.SUCCESS.getCode())
                return;

            view.setEnabled(false);
         });
        dialog.showDialog(getActivity(), "NPDialogBase");
    };

    /**
     * By the time the click arrives, the switch has already toggled. A checked state therefore
     * means the user is turning exposure on, and an unchecked state means turning it off.
     */
    private final View.OnClickListener onClickExposureListener = view -> {
        CompoundButton button = (CompoundButton) view;
        Activity activity = getActivity();
        if (button.isChecked()) {
            NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.TURNON);
            // The switch is set again from the dialog's response. A failed TURNON forces it back
            // to unchecked, and a success keeps it checked.
            dialog.setListener(response -> {
                int resultCode = response.errorCode;
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    button.setChecked(false);
                    return;
                }

                button.setChecked(true);
            });
            dialog.showDialog(getActivity(), "NPDialogBase");
            return;
        }

        // Mirror of the turn-on branch. A failed TURNOFF restores the checked state, and a success
        // leaves it unchecked.
        NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.TURNOFF);
        dialog.setListener(response -> {
            int resultCode = response.errorCode;
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                button.setChecked(true);
                return;
            }

            button.setChecked(false);
        });
        dialog.showDialog(getActivity(), "NPDialogBase");
    };

    /**
     * The QUESTION dialog gets no listener, so its result changes nothing here.
     */
    private final View.OnClickListener onClickHintListener = view -> {
        NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.QUESTION);
        dialog.showDialog(getActivity(), "NPDialogBase");
    };

    /**
     * Copies the tapped TextView's displayed text to the system clipboard and then shows a
     * localized success toast.
     */
    private final View.OnClickListener onClickNPACodeListener = view -> {
        ClipboardManager clipboard = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", ((TextView) view).getText());
        clipboard.setPrimaryClip(clip);

        NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString(MigrationStrings.npres_text_copy_success_toast), Toast.LENGTH_LONG);
    };

    /**
     * IDs are matched in order against five controls, and a click from any other view is ignored.
     * All handlers go through NUIClickListener.onSwallowClick rather than being set directly on
     * the views.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener()  {
        @Override
        protected void onSwallowClick(View view) {
            if (view.getId() == IdResources.closeBtn) {
                onClickCloseListener.onClick(view);
                return;
            }
            else if(view.getId() == IdResources.btnDeleteLoginHistory) {
                onClickLoginHistoryDeleteListener.onClick(view);
                return;
            }

            else if(view.getId() == IdResources.switchLoginHistoryExposure) {
                onClickExposureListener.onClick(view);
                return;
            }

            else if(view.getId() == IdResources.btHint) {
                onClickHintListener.onClick(view);
                return;
            }

            else if(view.getId() == IdResources.tvUserNPACode) {
                onClickNPACodeListener.onClick(view);
                return;
            }

        }
    };

    /**
     * Bound into the view, so calling set() updates the layout without rebuilding it.
     */
    private final ObservableInt observableOrientation = new ObservableInt();
    /**
     * Starts as false and becomes true only when the fetched exposure value is positive.
     */
    private final ObservableBoolean observableLoginHistoryExposureState = new ObservableBoolean();

    public static NPUserInfoDialog newInstance(Activity caller, String title, int loginType, String displayName, String npaCode) {
        NPUserInfoDialog mDialog = new NPUserInfoDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(caller));
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_LOGIN_TYPE, loginType);
        args.putString(KEY_DISPLAY_NAME, displayName);
        args.putString(KEY_NPA_CODE, npaCode);
        mDialog.setArguments(args);

        return mDialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        nxpUserInfoView = new NXPUserInfoView(inflater.getContext());
        // Seeds the orientation before binding so the first layout already matches the current
        // configuration.
        observableOrientation.set(getResources().getConfiguration().orientation);
        nxpUserInfoView.getBinding().setOrientation(observableOrientation);
        // Missing string arguments default to "", so the binding never receives null for the
        // title, display name or code.
        nxpUserInfoView.getBinding().setTitle(getArguments().getString(KEY_TITLE, ""));
        nxpUserInfoView.getBinding().setLoginType(getArguments().getInt(KEY_LOGIN_TYPE));
        nxpUserInfoView.getBinding().setDisplayName(getArguments().getString(KEY_DISPLAY_NAME, ""));
        // Wrapping the code in <u> tags renders it underlined. The copy handler later copies
        // whatever text the view shows.
        nxpUserInfoView.getBinding().setNpaCode(Html.fromHtml("<u>" + getArguments().getString(KEY_NPA_CODE, "") + "</u>"));

        nxpUserInfoView.getBinding().setLoginHistoryExposureState(observableLoginHistoryExposureState);
        nxpUserInfoView.getBinding().setOnClickListener(onSwallowClickListener);

        // In the GAMANIA environment the login-history section and progress indicator are hidden,
        // and no exposure request is sent.
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.getInstance().getAuthenticationEnvironment()) {
            nxpUserInfoView.getBinding().setLoginHistoryVisibility(View.GONE);
            nxpUserInfoView.getBinding().setProgressVisibility(View.GONE);
        } else {
            nxpUserInfoView.getBinding().setLoginHistoryVisibility(View.VISIBLE);

            nxpUserInfoView.getBinding().setProgressVisibility(View.VISIBLE);

            NXPGetExposureLoginHistoryRequest request = new NXPGetExposureLoginHistoryRequest();
            // The callback hides the progress indicator before checking the outcome, so the
            // indicator disappears on both success and failure.
            NXToyRequestPostman.getInstance().postRequest(request, (NXToyResult result) -> {
                nxpUserInfoView.getBinding().setProgressVisibility(View.GONE);

                // A null result or a non-success code shows a failure toast and disables both the
                // exposure switch and the delete button. The switch keeps its default unchecked
                // state.
                if (result == null || result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString(MigrationStrings.npres_request_failed), Toast.LENGTH_LONG);
                    nxpUserInfoView.setLoginHistoryExposureEnable(false);
                    nxpUserInfoView.setDeleteLoginHistoryButtonEnable(false);
                    return;
                }

                // A successful result of another type leaves the exposure state unchanged.
                if(result instanceof NXPGetExposureLoginHistoryResult) {
                    NXPGetExposureLoginHistoryResult getExposureLoginHistoryResult = (NXPGetExposureLoginHistoryResult) result;

                    // Example: an exposure value of 0 leaves the switch unchecked, and 1 or higher
                    // checks it.
                    observableLoginHistoryExposureState.set((getExposureLoginHistoryResult.result.exposure > 0) ? true : false);
                }
            });
        }

        return nxpUserInfoView;
    }

    /**
     * Only the observable is updated here. The bound layout reacts to the new orientation while
     * the dialog and its view stay in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        observableOrientation.set(newConfig.orientation);
    }
}
