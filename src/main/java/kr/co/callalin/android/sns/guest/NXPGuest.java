/*
 * Guest sign-in provider that never reports itself connected and answers most queries at once with
 * success or "unsupported". Its login path runs as follows: in the GAMANIA authentication
 * environment it puts a persisted guest id into the result bundle under "KEY_ID". It then either
 * succeeds at once or, when the guest-login alert is enabled, shows a dialog whose buttons map to
 * success or user cancel. signIn adapts login's bundle callback to the provider listener and reads
 * that id back. The id lives in the plugin preferences under GUEST_USER_ID and is shared by login,
 * getUserId, setUserId and deleteGuestUserId.
 */
package kr.co.callalin.android.sns.guest;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.common.NUIAlertDialog;

import com.callalin.platform.ui.R;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;

public class NXPGuest extends NPAuthPlugin implements NXPSignIn {

	public static final String SERVICE_NAME = "guest";
	/**
	 * Preference key holding the generated guest id between logins.
	 */
	public static final String GUEST_USER_ID = "GuestUserId";

	public NXPGuest(Context context) {
		super(context);
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public void login(final Activity activity, @NonNull final NPAuthListener listener) {
		NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
		boolean useGbArena = NXToyCommonPreferenceController.getInstance().isAvailableGbArenaEnvironment();
		boolean guestLoginAlertEnabled = NXPApplicationConfigManager.getInstance().getGuestLoginAlertEnabled();
		final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		ToyLog.it(NXPIntegrationTestCode.AlertGuestAccount, "guestLoginAlertEnabled:" + guestLoginAlertEnabled + ", useGbArena:" + useGbArena);

		final Bundle authInfo = new Bundle();
		// The id is created only in the GAMANIA environment; elsewhere authInfo stays empty and
		// signIn falls back to "".
		if (NXPAuthenticationEnvironment.GAMANIA == NXPService.INSTANCE.getAuthenticationEnvironment()) {
			String userId = getUserId();
			if(userId.isEmpty()){
				// Integer division drops milliseconds: 1234567 ms becomes "-1234" after the UUID.
				// Saving it makes later logins reuse the same id until deleteGuestUserId clears
				// it.
				userId = preferenceController.getUUID() + "-" + System.currentTimeMillis() / 1000L;
				setUserId(userId);
			}
			authInfo.putString("KEY_ID", userId);
		}
		// With the alert disabled the result is delivered synchronously and no dialog is shown.
		if (!guestLoginAlertEnabled) {
			listener.onResult(AuthErrorCode.Success.value, "", authInfo);
			return;
		}

		// Both dialog callbacks share the same authInfo bundle. The dialog text uses the locale
		// manager bound to applicationContext, while the cancel message below uses the default
		// instance.
		showGuestLoginAlert(activity, useGbArena, NXToyLocaleManager.getInstance(applicationContext), new AlertDialogCallback() {
			@Override
			public void onClickPositiveButton() {
				listener.onResult(AuthErrorCode.Success.value, "", authInfo);
			}
			@Override
			public void onClickNegativeButton() {
				// Reached from the negative button and also from dismissing the dialog, so the
				// listener always gets an answer once a dialog is shown; userInfo is null here.
				listener.onResult(AuthErrorCode.UserCancel.value, localeManager.getString(R.string.npres_logincancel), null);
			}
		});
	}

	/**
	 * The title stays "" unless useGbArena is set, and the isNotEmpty check below then skips
	 * setTitle. The dialog is built and shown from the calling thread, hence the UI thread
	 * requirement.
	 */
	@UiThread
	private void showGuestLoginAlert(Activity activity, boolean useGbArena, @NonNull NXPStringResourceReader localeManager, @NonNull final AlertDialogCallback callback) {
		String messageText;
		String title = "";
		String positiveButtonText;
		String negativeButtonText;
		if (useGbArena) {
			title = localeManager.getString(R.string.npres_auth_arena_guest_login_caution_dialog_title_text);
			messageText = localeManager.getString(R.string.npres_auth_arena_guest_login_caution_dialog_message);
			positiveButtonText = localeManager.getString(R.string.yes);
			negativeButtonText = localeManager.getString(R.string.no);

		} else {
			messageText = localeManager.getString(R.string.npres_guest_login_alert);
			positiveButtonText = localeManager.getString(R.string.confirm);
			negativeButtonText = localeManager.getString(R.string.npres_cancel);
		}

		final NUIAlertDialog dialog = new NUIAlertDialog(activity);
		dialog.setMessage(messageText);
		dialog.setPositiveButton(positiveButtonText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClickPositiveButton();
			}
		});
		dialog.setNegativeButton(negativeButtonText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClickNegativeButton();
			}
		});
		// Back press or an outside tap counts as a cancel, so the caller is not left without a
		// result.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onClickNegativeButton();
			}
		});

		if (NXStringUtil.isNotEmpty(title)) {
			dialog.setTitle(title);
		}

		dialog.show();
	}

	@Override
	public void logout(Context context, NPAuthListener listener) {
		if (listener == null)
			return;

		listener.onResult(AuthErrorCode.Success.value, "", null);
	}

	@Override
	public void getUserInfo(Context conext, NPAuthListener listener) {
		if (listener == null)
			return;

		// Delegates to isConnect, so it reports Success with null data.
		isConnect(conext, listener);
	}

	@Override
	public void getFriends(Context context, boolean offset, NPAuthFriendsListener listener) {
		if (listener == null)
			return;

		listener.onResult(NXToyErrorCode.UNSUPPORTED.getCode(), null, false, null);
	}

	@Override
	public void isConnect(Context context, NPAuthListener listener) {
		if (listener == null)
			return;

		listener.onResult(AuthErrorCode.Success.value, null, null);
	}

	@Override
	public int getProviderCode() {
		return NXToyLoginType.LoginTypeGuest.getValue();
	}

	@Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		if (listener == null)
			return;

        // Keys are present but empty, since the guest provider has no provider tokens.
        final Bundle authInfo = new Bundle();
        authInfo.putString("KEY_ACCESSTOKEN", "");
        authInfo.putString("KEY_SECRETTOKEN", "");

        listener.onResult(AuthErrorCode.Success.value, null, authInfo);
	}

	/**
	 * After this, getUserId returns the "" default, so the next GAMANIA login generates a fresh
	 * id.
	 */
	public void deleteGuestUserId() {
		setUserId("");
	}
	@Override
	public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
		login(activity, (errorCode, errorText, userInfo) -> {
			// Any code other than success, including the user cancel from the dialog, becomes a
			// failure that uses errorText for both message fields.
			if (errorCode != NXToyErrorCode.SUCCESS.getCode()){
				listener.onFailure(new NXPAuthError(errorCode, errorText, errorText));
				return;
			}

			// Outside GAMANIA the bundle has no "KEY_ID", so the id is "".
			String id = userInfo.getString("KEY_ID", "");
			listener.onSuccess(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGuest.getValue(), id, null, ""));
		});
	}

	@NonNull
	private String getUserId() {
		return getPref().getString(GUEST_USER_ID, "");
	}
	private void setUserId(@NonNull String userId) {
		// commit writes synchronously, so the id is stored before login continues.
		getEditor().putString(GUEST_USER_ID, userId).commit();
	}
}
