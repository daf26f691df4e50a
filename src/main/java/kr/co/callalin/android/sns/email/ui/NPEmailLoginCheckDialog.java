/*
 * Asks the user for an email address and checks with the server whether it is registered.
 * newInstance stores the theme and a JSON session string in the arguments; createView parses the
 * session, builds the view and wires the edit, continue, IME and close handlers. The continue
 * button and the IME done action both run onContinue, which validates locally, posts
 * NXToyIsRegisteredNPAARequest and, on success, reports the registration flag to resultListener
 * and dismisses. Back and close report a user cancel instead. setEmailId only has an effect if it
 * is called before the view is created.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;
import res.MigrationStrings;

import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginCheckView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.npaccount.auth.request.NXToyIsRegisteredNPAARequest;
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailLoginCheckDialog extends NPDialogBase implements TextView.OnEditorActionListener
{
    public static final String TAG = "NPEmailLoginCheckDialog";
    public static final String KEY_SESSION = "session";

    private NUIEmailLoginCheckView emailLoginCheckView;
    private String emailId;
    private NXToySession session;
    private NXPEmailLoginCheckListener resultListener;

    private NPLocalizedStringWrapper stringWrapper;

    public void setResultListener(NXPEmailLoginCheckListener resultListener) {
        this.resultListener = resultListener;
    }

    /// <description>
    /// 창을 띄울 Dialog 객체를 generate하는 static 메소드
    /// </description>
    /// <param name="activity">Dialog가 붙을 activity</param>
    /// <param name="session">NPA에 접근할 수 있는 세션</param>
    /// <returns>생성된 Dialog 객체</returns>
    public static NPEmailLoginCheckDialog newInstance(Activity activity, String session)
    {
        NPEmailLoginCheckDialog dialog = new NPEmailLoginCheckDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        arguments.putString(KEY_SESSION, session);
        dialog.setArguments(arguments);
        return dialog;
    }

    private void onContinue()
    {
        // Length is checked before format; a 51-character address that is otherwise valid still
        // shows the format warning and sends no request.
        final String email = emailLoginCheckView.getPasswordText();
        if (email.length() > 50 || !NXStringUtil.isValidEmail(email))
        {
            emailLoginCheckView.setErrorMessage(stringWrapper.getString(MigrationStrings.np_email_login_check_email_format_warning_msg));
            return;
        }

        progressDialog.show();

        NXToyIsRegisteredNPAARequest request = new NXToyIsRegisteredNPAARequest(email);
        NXToyRequestPostman.getInstance().postRequest(request, result ->
        {
            // Dismissed first, whichever branch runs.
            progressDialog.dismiss();
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyCheckEmailAccountRegisteredResult checkEmailResult = (NXToyCheckEmailAccountRegisteredResult) result;

                // Only a server value of exactly 1 counts as registered; 0 or any other number
                // gives false.
                boolean isRegistered = checkEmailResult.result.isRegistered == 1;
                // resultListener is called without a null check, so it must be set before the
                // request completes.
                resultListener.onComplete(checkEmailResult.errorCode, checkEmailResult.errorText, isRegistered, email);
                dismiss();
            } else {
                // On error the dialog stays open with the typed address, so the user can retry.
                showToastMessage(result.errorText);
            }
        });
    }

    private void setSession(String sessionString)
    {

        if(NXStringUtil.isNotNull(sessionString))
        {
            // A non-null string is parsed as JSON into NXToySession; null falls back to an empty
            // session.
            session = NXJsonUtil.fromObject(sessionString, NXToySession.class);
        }
        else
        {
            session = new NXToySession();
        }
    }

    private void showToastMessage(String message)
    {
        // Posted to the activity's UI thread, so the toast shows regardless of which thread
        // delivers the result.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                NXToastUtil.show(applicationContext, message, Toast.LENGTH_LONG);
            }
        });

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        emailLoginCheckView = (NUIEmailLoginCheckView)inflater.inflate(LayoutResources.nxp_email_login_check_view, container, false);
        // Needs the arguments set by newInstance; the session is read from them on each view
        // creation.
        setSession(getArguments().getString(KEY_SESSION));
        stringWrapper = new NPLocalizedStringWrapper(applicationContext);

        emailLoginCheckView.setBackButtonInvisible();
        emailLoginCheckView.setTitle(stringWrapper.getString(MigrationStrings.nplogin_type_email_btn));
        // Any non-empty text enables continue; clearing the field also clears a shown error and
        // disables it again.
        emailLoginCheckView.setEditListener((s, start, before, count) ->
        {
            if(s.length() > 0)
            {
                emailLoginCheckView.setContinueButtonEnabled(true);
            }
            else
            {
                emailLoginCheckView.setErrorMessage("");
                emailLoginCheckView.setContinueButtonEnabled(false);
            }
        });
        emailLoginCheckView.setEditorActionListener(this);
        emailLoginCheckView.setEditHint(stringWrapper.getString(MigrationStrings.np_email_login_email_input_hint));
        emailLoginCheckView.setContinueButtonEnabled(false);

        // Prefills the address from setEmailId and re-enables continue, which was disabled just
        // above.
        if(NXStringUtil.isNotNull(emailId))
        {
            emailLoginCheckView.setIdText(emailId);
            emailLoginCheckView.setContinueButtonEnabled(true);
        }
        emailLoginCheckView.setContinueButton(stringWrapper.getString(MigrationStrings.np_btn_continue), new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onContinue();
            }
        });

        emailLoginCheckView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onCloseBtnClick(view);
            }
        });
        return emailLoginCheckView;
    }

    @Override
    public void onBackPressed() {
        // Reports USER_CANCEL with registered false and an empty email before the base class
        // handles the back press; with no listener set, only the base behaviour runs.
        if (resultListener != null) {
            Bundle result = new Bundle();
            NXToyResult npxpResult = new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), "user canceled", "");
            String resultStningJson = NXJsonUtil.toJsonString(npxpResult);
            result.putString("toyresult", resultStningJson);
            resultListener.onComplete(npxpResult.errorCode, "user cancel", false, "");
        }
        super.onBackPressed();
    }

    public void onCloseBtnClick(View v){
        // The close button shares the back-press path, so both report the same cancel.
        onBackPressed();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Returning true consumes the done action; other actions keep their default handling.
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            onContinue();
            return true;
        }
        return false;
    }

    /// <description>
    /// ID에 들어갈 email을 설정하는 메소드
    /// </description>
    /// <param name="emailId">ID에 들어갈 이메일 주소</param>
    public void setEmailId(String emailId)
    {
        this.emailId = emailId;
    }

    /// <description>
    /// 결과를 받아가는 데에 사용되는 listener
    /// <description>
    public interface NXPEmailLoginCheckListener
    {
        /**
         * registed is true only when the server's flag was 1; on cancel, errorCode is USER_CANCEL,
         * registed is false and email is empty.
         */
        void onComplete(int errorCode, String errorText, boolean registed, String email);
    }
}
