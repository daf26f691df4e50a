package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import app.arena.resource.LayoutResources;
import res.MigrationStrings;

import java.util.Arrays;

import kr.co.callalin.android.sns.nxcom.NXPNexonComEventDelegate;
import kr.co.callalin.android.sns.nxcom.ui.view.NUINexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPNXComSignInDialog extends NPDialogBase {
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    public static final String KEY_SUPPORT_SIGN_UP = "key_support_nexon_sign_up";

    public static final String TAG = "NXPNXComSignInDialog";

    private NUINexonLoginView nexonLoginView;
    private boolean supportSignUp;

    private String localeCode;

    private NXPProviderAuthenticationListener resultListener;
    private NXPNexonComEventDelegate eventHandler;

    public static NXPNXComSignInDialog newInstance(Activity activity, String nexonAccountId, boolean supportSignUp) {
        NXPNXComSignInDialog dialog = new NXPNXComSignInDialog();

        Bundle bundle = new Bundle();

        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_NEXON_ACCOUNT_ID, nexonAccountId);
        bundle.putBoolean(KEY_SUPPORT_SIGN_UP, supportSignUp);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        Bundle bundle = getArguments();

        int layoutId = LayoutResources.nxp_nexon_login_view;
        nexonLoginView = (NUINexonLoginView)inflater.inflate(layoutId, container, false);

        localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        nexonLoginView.setIdEditHint(NXLocalizedString.getText(applicationContext, localeCode, MigrationStrings.nplogin_id_hint));
        nexonLoginView.setIdTextChangeListener( (s, start, before, count) -> onChangeIdText(s) );

        nexonLoginView.setPasswordEditHint(NXLocalizedString.getText(applicationContext, localeCode, MigrationStrings.nplogin_pw_hint));
        nexonLoginView.setPasswordTextChangeListener((text, start, before, count) -> onChangePasswordText(text));

        String strinId = bundle.getString(KEY_NEXON_ACCOUNT_ID, "");
        if (NXStringUtil.isNotBlank(strinId)) {
            nexonLoginView.setIdText(strinId);
        }

        nexonLoginView.setLoginButton(NXLocalizedString.getText(applicationContext, localeCode, MigrationStrings.nplogin_login), this::onClickSignInButton);

        supportSignUp = bundle.getBoolean(KEY_SUPPORT_SIGN_UP, true);
        if (supportSignUp) {
            nexonLoginView.setSignUpButton(NXLocalizedString.getText(applicationContext, localeCode, MigrationStrings.nxjoin_description), this::onClickSignUpButton);
        }
        else {
            // 회원가입 버튼 표시 여부
            nexonLoginView.setSignUpVisibility(View.GONE);
        }

        nexonLoginView.setSearchIdButton(NXLocalizedString.getText(applicationContext, localeCode, MigrationStrings.nplogin_searchid_btn), this::onClickSearchIdButton);
        nexonLoginView.setSearchPwButton(NXLocalizedString.getText(applicationContext, localeCode, MigrationStrings.nplogin_searchpw_btn), this::onClickSearchPasswordButton);
        nexonLoginView.setOnCloseButtonClickListener(this::onClickCloseButton);
        nexonLoginView.setLoginButtonEnabled(false);

        return nexonLoginView;
    }

    @Override
    public void dismiss() {
        if(nexonLoginView != null) {
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();

            nexonLoginView = null;
        }

        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (isShowingProgressDialog()) {
            return;
        }

        if (resultListener != null) {
            resultListener.onFailure(new NXPAuthError(NXToyErrorCode.USER_CANCEL.getCode(), "user cancel", "user cancel"));
        }

        super.onBackPressed();
    }

    public void setEventHandler(NXPNexonComEventDelegate eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setResultListener(NXPProviderAuthenticationListener resultListener) {
        this.resultListener = resultListener;
    }

    private void onChangeIdText(CharSequence s) {
        if (s.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
        }
        else {
            boolean enable = !nexonLoginView.getPasswordText().isEmpty();
            nexonLoginView.setLoginButtonEnabled(enable);
        }
    }

    private void onChangePasswordText(CharSequence s) {
        nexonLoginView.setErrorMessage("");

        if (s.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
        }
        else {
            boolean enable = !nexonLoginView.getIdText().isEmpty();
            nexonLoginView.setLoginButtonEnabled(enable);
        }
    }

    private void onClickCloseButton(View v) {
        onBackPressed();
    }

    private void onClickSearchIdButton(View v) {
        if (eventHandler != null) {
            eventHandler.onSearchID(getActivity());
        }
    }

    private void onClickSearchPasswordButton(View v) {
        if (eventHandler != null) {
            eventHandler.onSearchPassword(getActivity());
        }
    }

    private void onClickSignUpButton(View v) {

        if (eventHandler == null) {
            ToyLog.d("callalin.com sign up button eventHandler is null");
            return;
        }

        if (!NXPService.getInstance().useKrpcSimpleSignUp()) {
            eventHandler.onSignUpNXCom(getActivity(), (errorCode, errorText, bundle) -> {

                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String id = bundle.getString(KEY_NEXON_ACCOUNT_ID, "");
                    nexonLoginView.setIdText(id);
                }
            });
        }
        else {
            eventHandler.onSimpleSignUp(getActivity(), ((errorCode, errorText, bundle) -> {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String alertMessage;
                    if (errorCode == AuthErrorCode.InvalidSignUpCredentials.value) {
                        alertMessage = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npres_simple_sign_up_login_retry_message);
                    }
                    else {
                        alertMessage = NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.npres_common_error_retry_message) + " (" + errorCode + ")";
                    }

                    NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity());
                    alertDialog.setMessage(alertMessage);
                    alertDialog.setPositiveButton(NUILocaleManager.Companion.getString(applicationContext, MigrationStrings.confirm), null);
                    alertDialog.show();

                    return;
                }

                String nexonID = bundle.getString(KEY_NEXON_ACCOUNT_ID, "");
                char[] password = NXCharUtil.toCharArray(NXByteUtil.base64Decode(bundle.getString("base64EncodedPassword", "")));

                signIn(nexonID, password);
            }));
        }
    }

    private void onClickSignInButton(View v) {
        if (!NXDeviceUtil.isAvailableNetwork(applicationContext)) {
            NXToastUtil.show(applicationContext, NXLocalizedString.getText(applicationContext, localeCode, MigrationStrings.npres_check_network), 0);

            return;
        }

        NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());

        nexonLoginView.hideKeyboard();

        String nexonID = nexonLoginView.getIdText().trim();
        Editable editable = nexonLoginView.getPasswordTextEditable();
        if (editable == null) {
            ToyLog.e("EditText is null.");
            return;
        }

        char[] password = NXCharUtil.getChars(editable);
        nexonLoginView.clearPasswordText();

        nexonLoginView.setErrorMessage("");
        signIn(nexonID, password);
    }

    private void signIn(String nexonAccountId, char[] password) {
        if (NXStringUtil.isNullOrBlank(nexonAccountId)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, MigrationStrings.nplogin_need_id));

            if (NXCharUtil.isNotEmpty(password)) {
                Arrays.fill(password, '\u0000');
            }

            return;
        }

        if (NXCharUtil.isNullOrEmpty(password)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, MigrationStrings.nplogin_need_pw));

            return;
        }

        showProgressDialog();

        String nxEmail = NXStringUtil.isValidEmail(nexonAccountId) ? nexonAccountId : null;

        NXToyRequestListener requestListener = result -> {
            dismissProgressDialog();

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                handleSignInError(result, nexonAccountId, nxEmail, password);
                return;
            }

            if (resultListener != null) {
                NXPProviderAuthenticationInfo providerAuthenticationInfo =
                    new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), nexonAccountId, password, nxEmail);

                resultListener.onSuccess(providerAuthenticationInfo);
            }

            Arrays.fill(password, '\u0000');

            dismiss();
        };

        // 간편회원가입 사용 시 서버에서 넘어오는 결과 객체와 아닐 때 넘어오는 결과 객체가 다르므로 구분해서 요청.
        if (supportSignUp) {
            NXPValidateNXLoginRequest request = new NXPValidateNXLoginRequest(nexonAccountId, password);
            NXToyRequestPostman.getInstance().postRequest(request, requestListener);
        }
        else {
            NXToyGetNexonSNByNXKLoginRequest request = new NXToyGetNexonSNByNXKLoginRequest(nexonAccountId, password);
            NXToyRequestPostman.getInstance().postRequest(request, requestListener);
        }
    }

    private void handleSignInError(NXToyResult result, String nexonAccountId, String nxEmail, char[] password) {
        // 비활성 계정인 경우
        if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
            if (resultListener != null) {
                NXPProviderAuthenticationInfo providerInfo =
                    new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), nexonAccountId, password, nxEmail);

                NXPAuthError error;
                if(result instanceof NXPValidateNXLoginResult) {
                    NXPValidateNXLoginResult.ResultSet resultSet = ((NXPValidateNXLoginResult)result).result;
                    error = new NXPAuthError(result.errorCode, result.errorText, result.errorDetail, providerInfo, resultSet.guid, resultSet.memberId, resultSet.memberType);
                }
                else {
                    NXToyNexonSNResult.ResultSet resultSet = ((NXToyNexonSNResult)result).result;
                    error = new NXPAuthError(result.errorCode, result.errorText, result.errorDetail, providerInfo, resultSet.guid, resultSet.memberId, resultSet.memberType);
                }

                resultListener.onFailure(error);
            }

            Arrays.fill(password, '\u0000');
            dismiss();
        }
        else {
            // 나머지 에러는 에러메세지를 표시해준다.
            Arrays.fill(password, '\u0000');
            nexonLoginView.setErrorMessage(result.errorText);
        }
    }
}
