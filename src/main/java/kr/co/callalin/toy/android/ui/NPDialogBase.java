/*
 * Base dialog fragment that builds no dialog when restoring saved state or when the host activity
 * is finishing. Otherwise it prepares a loading dialog and, if configured, a WebView whose
 * JavaScript timers follow the fragment's pause and resume. onCreateDialog sets the shared state
 * (applicationContext, progressDialog, timerWebView). onCreateView then hands off to the
 * subclass's createView only when a dialog exists, and onActivityCreated dismisses the fragment
 * when none was made. Dismissal goes through a delegate when one is set, otherwise through
 * dismissAllowingStateLoss.
 */
package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIDialogFragment;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;

public abstract class NPDialogBase extends NUIDialogFragment {
	public static final String TAG = "NPDialogBase";

	protected WebView webView;

	protected NPLoadingDialog progressDialog;

	private NPDialogDismissDelegate dismissDelegate;

	private boolean enableWebViewTimer;

	private WebView timerWebView;

	protected View backButton;
	protected View closeButton;

	protected Context applicationContext;

	protected void activityCreated() {}

	/**
	 * Returns the full-screen theme when the activity window has FLAG_FULLSCREEN set, otherwise
	 * the normal theme; the loading dialog is built with this theme.
	 */
	public static int getToyDefaultTheme(final Activity activity) {
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			return R.style.ToyDialogThemeFullScreen;
		}
		return R.style.ToyDialogTheme;
	}

	/**
	 * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} 가 호출되면, 이 메스드를 반드시 Override 해야 합니다.
	 */
	public abstract View createView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container);

	public interface NPDialogDismissDelegate {

		void dismiss();

	}

	/**
	 * Does nothing for subclasses without a back button; INVISIBLE rather than GONE keeps the
	 * button's layout space when there is no history.
	 */
	public void checkCanGoBack(final WebView view) {
		if (backButton == null) {
			return;
		}

		if (view.canGoBack()) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void dismiss() {
		if (webView != null) {
			webView = null;
		}
		// A delegate fully replaces the default dismissal, so the fragment itself is not dismissed
		// unless the delegate does it.
		if (dismissDelegate != null) {
			dismissDelegate.dismiss();
			return;
		}
		super.dismissAllowingStateLoss();
	}

	protected void dismissProgressDialog() {
		if (progressDialog == null) {
			ToyLog.d("progressDialog is null.");
			return;
		}

		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	protected Handler getMainHandler() {
		return NXActivityUtil.getMainHandler();
	}

	protected boolean isNotRunningActivity() {
		final Activity activity = getActivity();
		if (activity == null) {
			return true;
		}

		return activity.isFinishing() || activity.isDestroyed();
	}

	protected boolean isRunningActivity() {
		return !isNotRunningActivity();
	}

	protected boolean isShowingProgressDialog() {
		if (progressDialog == null) {
			return false;
		}

		return progressDialog.isShowing();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateDialog returns null when restoring or when the activity is not running, so the
		// fragment removes itself instead of running subclass setup.
		if (getDialog() == null) {
			dismiss();
			return;
		}
		activityCreated();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		ToyLog.dd("onCreateDialog(). saved Instance State : " + savedInstanceState + ", child class : " + this);
		// Refusing a restored instance means subclasses never rebuild from saved state.
		if (savedInstanceState != null || isNotRunningActivity()) {
			setShowsDialog(false);
			return null;
		}

		final Activity activity = getActivity();
		applicationContext = activity.getApplicationContext();
		// Called only for its side effect; the returned instance is discarded.
		NPAccount.getInstance(activity);
		progressDialog = new NPLoadingDialog(activity, getToyDefaultTheme(activity));

		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		final Window window = dialog.getWindow();

		// Without a window, timer setup is skipped, so enableWebViewTimer stays false and
		// onPause/onResume leave timers alone.
		if (window == null) {
			return dialog;
		}

		window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		enableWebViewTimer = NXPApplicationConfigManager.getInstance().getWebViewTimerEnabled();

		// Creates a WebView only if the subclass has not supplied one. Keeping it in timerWebView
		// lets onDestroy destroy it even after dismiss() has cleared webView.
		if (webView == null && enableWebViewTimer) {
			//noinspection all
			webView = new WebView(activity);
			timerWebView = webView;
		}

		if (NXPackageUtil.isToyControllerAppInstalled(activity.getPackageManager())) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ToyLog.d("onCreateView(). saved Instance State : " + savedInstanceState + ", child class : " + this);

		if (getDialog() == null) {
			return null;
		}

		return createView(inflater, container);
	}

	@Override
	public void onDestroy() {
		// Only the WebView created here is destroyed; one supplied by the subclass is left to the
		// subclass.
		if (timerWebView != null) {
			timerWebView.destroy();
			timerWebView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// WebView.pauseTimers acts on every WebView in the process, not just this one, so it is
		// gated by the config flag.
		if (webView != null && enableWebViewTimer) {
			webView.pauseTimers();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null && enableWebViewTimer) {
			webView.resumeTimers();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		final Dialog dialog = getDialog();

		if (dialog == null) {
			return;
		}

		final Window window = dialog.getWindow();
		// Stretches the dialog to fill the screen on every start, then drops it if the activity is
		// going away.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.MATCH_PARENT);

		if (isNotRunningActivity()) {
			dialog.dismiss();
		}
	}

	protected void runOnUiThread(@NonNull final Runnable action) {
		NXActivityUtil.runOnUiThread(action);
	}

	public void setDismissDelegate(NPDialogDismissDelegate dismissDelegate) {
		this.dismissDelegate = dismissDelegate;
	}

	protected void showProgressDialog() {
		if (progressDialog == null) {
			ToyLog.d("progressDialog is null.");
			return;
		}

		// The isShowing check makes repeated calls harmless.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}
}
