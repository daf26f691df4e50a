/*
 * Shows a login-history dialog whose mode comes from an alert type passed in the fragment
 * arguments, and routes its buttons and back key to server requests, log events and a listener
 * result. newInstance stores the theme and type, and onCreate and createView read the type back.
 * createView binds orientation, isEmailInfoShown and one click dispatcher into the view. Confirm
 * acts on the current type: AGREE fetches histories and swaps the content to a list, switching the
 * type to LIST; TURNON, TURNOFF and DELETE post a request, pass the result to the listener and
 * dismiss. Cancel, back and the email toggle share the isEmailInfoShown flag, which both the
 * bindings and the log payload read.
 */
package kr.co.callalin.toy.android.ui.auth.history;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.base.NUIClickListener;

import app.res.IdResources;
import res.MigrationStrings;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPDeleteLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPUpdateExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryAlertView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryListView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPLoginHistoryDialog extends NPDialogBase {

    /**
     * Button codes sent as the uiid log field; the string value, not the ordinal, goes into the
     * log.
     */
    enum LoginHistoryUIButton {
        START("0"),
        CANCEL("1"),
        CONFIRM("2"),

        CLOSE("3"),
        ACCOUNT_INFO("4"),
        ACCOUNT_INFO_CLOSE("5"),
        BACK("6");
        private final String value;

        LoginHistoryUIButton(String value) {
            this.value = value;
        }
    }

    /**
     * Screen codes sent as the uitype log field; sendNXLogLoginHistory derives one from each
     * button.
     */
    enum LoginHistoryUIType {
        AUTH_SELECTOR("0"),
        AGREE("1"),
        LIST("2"),
        LIST_ACCOUNT_INFO("3");
        private final String value;

        LoginHistoryUIType(String value) {
            this.value = value;
        }
    }

    private final static String KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE = "TOY_LoginHistory";
    private static final String LOGIN_HISTORY_ALERT_TYPE = "NXPLoginHistoryAlertType";
    private static final String uitype = "uitype";
    private static final String uiId = "uiid";
    /**
     * Result code given to the listener when the user backs out instead of finishing a request, so
     * it can be told apart from codes returned by a request.
     */
    private static final int LOGIN_HISTORY_CANCEL = 8210;
    /**
     * Current Configuration orientation; bound to the view and updated in onConfigurationChanged
     * so orientation adapters run again.
     */
    private final ObservableInt orientation = new ObservableInt();
    /**
     * True while the list shows account email info. The show-email listener sets it; back and
     * popChildView clear it. Bindings read it, and so does logging to choose close codes.
     */
    private final ObservableBoolean isEmailInfoShown = new ObservableBoolean(false);
    private NPListener listener;
    private NXPLoginHistoryView loginHistoryView;
    /**
     * Starts as the type from the arguments and changes from AGREE to LIST once history loads;
     * confirm, back and logging all switch on the current value.
     */
    private NXPLoginHistoryAlertType loginHistoryAlertType;

    /**
     * Sends LOGIN_HISTORY_CANCEL with an empty message; does nothing when no listener was set.
     */
    private void invokeCancelResult() {
        if (listener != null)
            listener.onResult(new NXToyResult(LOGIN_HISTORY_CANCEL, ""));
    }

    /**
     * The type is stored as its int value in the Bundle, and the enum is rebuilt with
     * convertIntAlertTypeToEnumAlertType. The activity is used only to pick the theme.
     */
    public static NXPLoginHistoryDialog newInstance(Activity activity, NXPLoginHistoryAlertType loginHistoryAlertType) {
        Bundle args = new Bundle();
        NXPLoginHistoryDialog fragment = new NXPLoginHistoryDialog();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putInt(LOGIN_HISTORY_ALERT_TYPE, loginHistoryAlertType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a {uiid, uitype} map and sends it as JSON under the TOY_LoginHistory log type.
     */
    private void sendNXLogLoginHistory(LoginHistoryUIButton buttonType) {
        Map<String, String> postParams = new HashMap<>();

        // Only the AGREE and LIST screens are logged
        if (loginHistoryAlertType != NXPLoginHistoryAlertType.AGREE &&
                loginHistoryAlertType != NXPLoginHistoryAlertType.LIST)
            return;

        // CANCEL on the LIST screen is the list's close button, so it is remapped:
        // ACCOUNT_INFO_CLOSE ("5") while email info shows, otherwise CLOSE ("3"). BACK with no
        // email info showing also becomes CLOSE, since back then leaves the dialog.
        if (buttonType == LoginHistoryUIButton.CANCEL && loginHistoryAlertType == NXPLoginHistoryAlertType.LIST) {
            if (isEmailInfoShown.get())
                buttonType = LoginHistoryUIButton.ACCOUNT_INFO_CLOSE;
            else
                buttonType = LoginHistoryUIButton.CLOSE;
        } else if (buttonType == LoginHistoryUIButton.BACK && !isEmailInfoShown.get())
            buttonType = LoginHistoryUIButton.CLOSE;

        postParams.put(uiId, buttonType.value);

        // uitype follows the final button. For example, BACK while email info shows stays BACK and
        // sends uiid "6", uitype "3"; CANCEL on AGREE stays CANCEL and sends "1", "1".
        switch (buttonType) {
            case START:
                postParams.put(uitype, LoginHistoryUIType.AUTH_SELECTOR.value);
                break;
            case CANCEL:
            case CONFIRM:
                postParams.put(uitype, LoginHistoryUIType.AGREE.value);
                break;
            case CLOSE:
            case ACCOUNT_INFO:
                postParams.put(uitype, LoginHistoryUIType.LIST.value);
                break;
            case ACCOUNT_INFO_CLOSE:
            case BACK:
                postParams.put(uitype, LoginHistoryUIType.LIST_ACCOUNT_INFO.value);
                break;
        }
        NXPNXLog.INSTANCE.sendNXLog(KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE, NXJsonUtil.toJsonString(postParams));
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The type is read again here, so the bound view always matches the arguments.
        loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));
        orientation.set(getResources().getConfiguration().orientation);
        loginHistoryView = new NXPLoginHistoryView(inflater.getContext());

        // Only AGREE and LIST keep the title; every other type hides it.
        if (loginHistoryAlertType != NXPLoginHistoryAlertType.AGREE && loginHistoryAlertType != NXPLoginHistoryAlertType.LIST) {
            loginHistoryView.getBinding().tvTitle.setVisibility(View.GONE);
        }

        loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
        loginHistoryView.getBinding().setOrientation(orientation);
        loginHistoryView.getBinding().setIsEmailInfoShown(isEmailInfoShown);
        // One listener serves every button and dispatches by view id.
        loginHistoryView.getBinding().setOnClickListener(onSwallowClickListener);
        // Content starts as the alert view for the type; the AGREE confirm path later replaces it
        // with the list view.
        loginHistoryView.replaceContentView(new NXPLoginHistoryAlertView(inflater.getContext(), loginHistoryAlertType));
        return loginHistoryView;
    }

    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // BACK and CANCEL are logged before their action runs, so the log sees
            // isEmailInfoShown as it was at the click. Confirm is logged only after a successful
            // history fetch.
            if (v.getId() == IdResources.btBack) {
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                onSwallowClickBackListener.onClick(v);
            } else if (v.getId() == IdResources.btCancel) {
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                onSwallowClickCancelListener.onClick(v);
            } else if (v.getId() == IdResources.btConfirm) {
                onSwallowClickConfirmListener.onClick(v);
            }
        }
    };
    /**
     * Back only hides the email info and leaves the dialog open.
     */
    private final NUIClickListener onSwallowClickBackListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            isEmailInfoShown.set(false);
        }
    };
    private final NUIClickListener onSwallowClickCancelListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            invokeCancelResult();
            dismiss();
        }
    };
    /**
     * Passed to the list view. Setting the flag to true also fires the ACCOUNT_INFO log once the
     * AGREE success path has registered its callback.
     */
    private final NUIClickListener onSwallowClickShowEmailListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            NXPLoginHistoryDialog.this.isEmailInfoShown.set(true);
        }
    };
    private final NUIClickListener onSwallowClickConfirmListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

            // Acts on the type at click time. After AGREE has loaded, the type is LIST, so a
            // confirm click falls to default and dismisses.
            switch (loginHistoryAlertType) {
                case AGREE:
                    // Progress is shown before posting and hidden first in the callback, whatever
                    // the result.
                    loginHistoryView.setProgressVisibility(View.VISIBLE);
                    NXPGetLoginHistoryRequest loginHistoryRequest = new NXPGetLoginHistoryRequest();
                    NXToyRequestPostman.getInstance().postRequest(loginHistoryRequest, result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);
                        // The callback can arrive after the fragment has left its activity. With
                        // no activity, toasts and the list view cannot be built, so the result is
                        // dropped.
                        if (getActivity() == null)
                            return;
                        // Going over the LOGIN_HISTORY_EXCEED_NPSN limit only shows a toast; the
                        // dialog stays on AGREE.
                        if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_EXCEED_NPSN.getCode()) {
                            NXToastUtil.show(getActivity(), localeManager.getString(MigrationStrings.npres_login_history_request_exceed_npsns), Toast.LENGTH_LONG);
                            return;
                        } else if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode() ||
                                result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // NO_DATA is handled like SUCCESS, so an empty history still opens the
                            // list view.
                            sendNXLogLoginHistory(LoginHistoryUIButton.CONFIRM);
                            // The cast relies on the result for NXPGetLoginHistoryRequest being an
                            // NXPToyLoginHistoryResult.
                            NXPToyLoginHistoryResult loginHistoryResult = (NXPToyLoginHistoryResult) result;
                            // From here on, back presses and cancel logging follow LIST behaviour.
                            loginHistoryAlertType = NXPLoginHistoryAlertType.LIST;
                            NXPLoginHistoryListView loginHistoryListView = new NXPLoginHistoryListView(getActivity(),
                                    orientation, isEmailInfoShown, onSwallowClickShowEmailListener);
                            loginHistoryListView.setLoginHistories(loginHistoryResult.result.histories);
                            // Rebinding the type makes the binding adapters update the title and
                            // buttons.
                            loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
                            loginHistoryView.replaceContentView(loginHistoryListView);
                            // Added on each successful fetch. The log fires only when the flag
                            // turns true, so hiding email info is not logged here.
                            isEmailInfoShown.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(Observable sender, int propertyId) {
                                    if (isEmailInfoShown.get())
                                        sendNXLogLoginHistory(LoginHistoryUIButton.ACCOUNT_INFO);
                                }
                            });
                        } else {
                            // Any other code leaves the dialog on AGREE and shows a failure toast.
                            NXToastUtil.show(getActivity(), localeManager.getString(MigrationStrings.npres_request_failed), Toast.LENGTH_LONG);
                        }
                    });
                    break;
                case TURNON:
                    // TURNON and TURNOFF share updateExposureLoginHistory and differ only in the
                    // flag.
                    NXPLoginHistoryDialog.this.updateExposureLoginHistory(true);
                    break;
                case TURNOFF:
                    NXPLoginHistoryDialog.this.updateExposureLoginHistory(false);
                    break;
                case DELETE:
                    loginHistoryView.setProgressVisibility(View.VISIBLE);
                    NXPDeleteLoginHistoryRequest deleteLoginHistoryRequest = new NXPDeleteLoginHistoryRequest();
                    NXToyRequestPostman.getInstance().postRequest(deleteLoginHistoryRequest, result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);
                        String message;
                        // Success and failure both pass the raw result to the listener and
                        // dismiss; only the toast text differs.
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) { //delete success
                            message = localeManager.getString(MigrationStrings.npres_login_history_delete_success);
                        } else {
                            message = localeManager.getString(MigrationStrings.npres_login_history_delete_failed);
                        }
                        NXToastUtil.show(applicationContext, message);
                        if (listener != null)
                            listener.onResult(result);
                        dismiss();
                    });
                    break;
                default:
                    // Covers QUESTION, LIST and any other type, so confirm there only closes the
                    // dialog.
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // AGREE logs CANCEL and closes with a cancel result. LIST logs BACK, which becomes CLOSE
        // unless email info shows; popChildView then either hides email info or cancels.
        switch (loginHistoryAlertType) {
            case AGREE:
                invokeCancelResult();
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                dismiss();
                break;
            case LIST:
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                popChildView();
                break;
            default:
                // Other types report a cancel before the base class handles back.
                invokeCancelResult();
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the observable rebinds the orientation-dependent layout without rebuilding the
        // view.
        orientation.set(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));
        // START is logged only when the dialog opens in AGREE mode.
        if (loginHistoryAlertType == NXPLoginHistoryAlertType.AGREE) {
            sendNXLogLoginHistory(LoginHistoryUIButton.START);
        }
    }


    /**
     * Back in LIST goes one level at a time: the first press hides email info, and the next
     * reports a cancel and closes.
     */
    public void popChildView() {
        if (isEmailInfoShown.get()) {
            isEmailInfoShown.set(false);
        } else {
            invokeCancelResult();
            dismiss();
        }
    }

    public void setListener(@NonNull NPListener listener) {
        this.listener = listener;
    }

    /**
     * isExposure is sent as 1 or 0. A non-success code adds a network toast, but the listener
     * always gets the result and the dialog always closes.
     */
    private void updateExposureLoginHistory(boolean isExposure) {
        loginHistoryView.setProgressVisibility(View.VISIBLE);
        NXPUpdateExposureLoginHistoryRequest request = new NXPUpdateExposureLoginHistoryRequest(isExposure ? 1 : 0);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            loginHistoryView.setProgressVisibility(View.GONE);
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance(applicationContext).getString(MigrationStrings.npres_check_network), Toast.LENGTH_LONG);
            }
            if (listener != null)
                listener.onResult(result);
            dismiss();
        });
    }
}
