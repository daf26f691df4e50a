/*
 * A process-wide singleton loads the native "ngsm" library and connects a game activity to it.
 * ngsmInit stores the activity, passes it and this instance to native init, and wraps the window
 * callback so touch positions and drag velocities reach native code. onInitComplete, onRunComplete
 * and onAbuseDetect pass results on to the stored listeners, the activity or a dialog. ngsmRun is
 * refused until onInitComplete has set the init flag. The secure-data natives work on handles that
 * the NgsmSecuData subclasses pass in.
 */
package com.callalin.ngsm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Ngsm
{
	public static final int RESULT_SUCCESS  = 0;
	/**
	 * Set by ngsmInit and null until then; ShowMsgBox returns early while it is null.
	 */
	private Activity m_Activity = null;
	private Context m_Context = null;
	/**
	 * Replaced by each ngsmInit call and may be null, in which case init results are dropped.
	 */
	private OnInitListener m_initListener = null;
	/**
	 * Replaced by each accepted ngsmRun call; a null listener drops run results.
	 */
	private OnRunListener m_runListener = null;
	/**
	 * Taken on the UI thread when the abuse dialog is shown and released by its OK button, so at
	 * most one such dialog is open at a time.
	 */
	private Lock m_Lock = new ReentrantLock();
	
	/**
	 * Created during class initialization, so the native library loads the first time the class is
	 * used.
	 */
	private static Ngsm m_Instance = new Ngsm();
	private boolean m_bInit = false;
	/**
	 * Read when the open dialog's OK button is pressed. Showing a dialog sets it, and later
	 * requests can turn it on while that dialog stays open.
	 */
	private boolean m_bExit = false;
	/**
	 * Set only by onInitComplete, whatever its result code, and checked by ngsmRun.
	 */
	private boolean m_bInitComplete = false;

	private Ngsm()
	{
		// Throws UnsatisfiedLinkError if the library cannot be found, which makes class
		// initialization fail.
		System.loadLibrary("ngsm");
	}
	
	public static Ngsm getInst()
	{
		return m_Instance;
	}
	
	//abuse call function
	private boolean ShowMsgBoxFromGame(int nTypeCode, String strAbuseMsg, String strCallBackName)
	{
		try
		{
			// getMethod finds a public method with (int, String) parameters, inherited or
			// declared. Any lookup or invocation failure, including an exception thrown inside the
			// callback, ends in false, so the caller falls back to the dialog.
			Method method = m_Activity.getClass().getMethod(strCallBackName, int.class, String.class);
			method.invoke(m_Activity, nTypeCode, strAbuseMsg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	private void ShowMsgBox(final String strAbuseMsg, final boolean bExit)
	{
		if(m_Activity == null)
		{
			return;
		}
		
		// A destroyed activity cannot host a dialog, so the request is dropped.
		if(m_Activity.isDestroyed() == true)
		{
			return;
		}
		
		// Building the dialog, the lock checks and the OK handler's unlock all run on the UI
		// thread, so a single thread owns the ReentrantLock, as unlock requires.
		m_Activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder abuseBuiler = new AlertDialog.Builder(m_Activity);
				abuseBuiler.setMessage(strAbuseMsg.length() == 0 ? "SecurityEvent" : strAbuseMsg)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Reads the field rather than bExit, so an exit requested by a later
							// call while this dialog was open still applies.
							if(m_bExit)
							{
								finishGame();
							}
							
							try
							{
								// Frees the lock taken when this dialog was shown, so the next
								// abuse report can open a new dialog. IllegalMonitorStateException
								// from an unheld lock is caught and logged.
								m_Lock.unlock();
							} 
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				
				// While a dialog is open (the lock is held), other requests show no dialog of their
				// own, but one that requires exit makes the open dialog's OK exit the game.
				if(((ReentrantLock) m_Lock).isHeldByCurrentThread())
				{
					m_bExit |= bExit;
				}
				else if(m_Lock.tryLock() == true)
				{
					// Plain assignment rather than OR, so a new dialog starts from this request's
					// exit choice alone.
					m_bExit = bExit;
					abuseBuiler.show();	
				}
			}
		});
		
	}

	/**
	 * Sends the user to the home screen, then kills the process from a background thread after a
	 * 300 ms sleep. An interrupted sleep is logged and the kill still happens.
	 */
	private void finishGame()
	{
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_Activity.startActivity(i);

		(new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The kill runs off the UI thread, so the OK click handler returns before the
					// process ends.
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		})).start();
	}

	//security data
	public native long ngsmNativeCreateSecuData(int nDataType);

	/**
	 * Every integer width (byte, short, int, long) uses the long overloads; float and double have
	 * their own.
	 */
	public native boolean ngsmNativeAddSecuData(long shandle, long lValue);
	public native boolean ngsmNativeAddSecuDataFloat(long shandle, float fValue);
	public native boolean ngsmNativeAddSecuDataDouble(long shandle, double fValue);

	public native boolean ngsmNativeSubSecuData(long shandle, long lValue);
	public native boolean ngsmNativeSubSecuDataFloat(long shandle, float fValue);
	public native boolean ngsmNativeSubSecuDataDouble(long shandle, double fValue);

	/**
	 * Returns a long that the byte, short and int wrappers narrow with a cast.
	 */
	public native long ngsmNativeGetSecuData(long shandle);
	public native float ngsmNativeGetSecuDataFloat(long shandle);
	public native double ngsmNativeGetSecuDataDouble(long shandle);

	public native boolean ngsmNativeSetSecuData(long shandle, long lValue);
	public native boolean ngsmNativeSetSecuDataFloat(long shandle, float fValue);
	public native boolean ngsmNativeSetSecuDataDouble(long shandle, double fValue);

	public native void ngsmNativeReleaseSecuData(long shandle);
	public native void ngsmNativeReleaseSecuDataAll();
	
	//ngsm data
	private native void ngsmNativeInit(Activity activity, Context context, Ngsm token, int nGameIndex);

	private native void ngsmNativeRun(String strMemberNo, String strWorldNo);
	private native void ngsmNativePause();
	private native void ngsmNativeResume();
	private native String ngsmNativeVersion();
	private native String ngsmNativeGetNgsmToken(String strOpenId, String strAccessToken);
	
	/**
	 * Velocity is in pixels per millisecond, and nUniqueID groups the moves of one gesture.
	 */
	private native void ngsmNativeSetDragPosition(float fX, float fY, float fVelocityX, float fVelocityY, int nUniqueID);
    private native void ngsmNativeSetTouchPosition(float x, float y);
	
	/**
	 * Wraps the window's existing callback and forwards every method to it unchanged.
	 * dispatchTouchEvent first reports touch data to native code.
	 */
	public class NgsmWindowCallback implements Window.Callback
	{
		private Window.Callback localCallback;
		/**
		 * Sent with each drag report. It goes up by one when a tracked gesture ends, so all moves
		 * of one gesture share a value.
		 */
		private int     nUniqueIndex = 0;
		/**
		 * Exists only between a down event and the next up or cancel.
		 */
		private VelocityTracker mVelocityTracker = null;
		public NgsmWindowCallback(Window.Callback callback)
		{
			localCallback = callback;
		}

		@Override
		public boolean dispatchGenericMotionEvent(MotionEvent arg0)
		{
			return localCallback.dispatchGenericMotionEvent(arg0);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent arg0)
		{
			return localCallback.dispatchKeyEvent(arg0);
		}

		@Override
		public boolean dispatchKeyShortcutEvent(KeyEvent arg0)
		{
			return localCallback.dispatchKeyShortcutEvent(arg0);
		}

		@Override
		public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent arg0)
		{
			return localCallback.dispatchPopulateAccessibilityEvent(arg0);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent arg0)
		{
            // getAction is compared as a whole, so secondary-pointer down and up events match none
            // of these branches; only the first finger starts or ends tracking.
            if (arg0.getAction() == MotionEvent.ACTION_DOWN)
            {
                if(mVelocityTracker == null)
                {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                else
                {
                    // A down with no up or cancel before it reuses the old tracker after clearing
                    // it.
                    mVelocityTracker.clear();
                }
                ngsmNativeSetTouchPosition(arg0.getX(), arg0.getY());
            }
            if (arg0.getAction() == MotionEvent.ACTION_MOVE)
            {
                if(mVelocityTracker != null)
                {
                    // The down event is never added, so velocity is estimated from move events
                    // alone.
                    mVelocityTracker.addMovement(arg0);
                    // Units of 1 give pixels per millisecond. For example, 30 pixels moved in 10
                    // ms gives a velocity of about 3.
                    mVelocityTracker.computeCurrentVelocity(1);
                    ngsmNativeSetDragPosition(arg0.getX(), arg0.getY(), mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity(), nUniqueIndex);
                }
            }
            if (arg0.getAction() == MotionEvent.ACTION_UP
                 || arg0.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // A move without a prior down finds a null tracker and is skipped. The gesture id
                // advances only when a tracker existed, so each tracked gesture gets its own id.
                if(mVelocityTracker != null)
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    nUniqueIndex++;
                }
            }
			// Every event is forwarded after the native calls, and the original callback's result
			// is returned.
			return localCallback.dispatchTouchEvent(arg0);
		}

		@Override
		public boolean dispatchTrackballEvent(MotionEvent arg0)
		{
			return localCallback.dispatchTrackballEvent(arg0);
		}

		@Override
		public void onActionModeFinished(ActionMode arg0)
		{
			localCallback.onActionModeFinished(arg0);
		}

		@Override
		public void onActionModeStarted(ActionMode arg0)
		{
			localCallback.onActionModeStarted(arg0);
		}

		@Override
		public void onAttachedToWindow()
		{
			localCallback.onAttachedToWindow();
		}

		@Override
		public void onContentChanged()
		{
			localCallback.onContentChanged();
		}

		@Override
		public boolean onCreatePanelMenu(int arg0, Menu arg1)
		{
			return localCallback.onCreatePanelMenu(arg0, arg1);
		}

		@Override
		public View onCreatePanelView(int arg0)
		{
			return localCallback.onCreatePanelView(arg0);
		}

		@Override
		public void onDetachedFromWindow()
		{
			localCallback.onDetachedFromWindow();
		}

		@Override
		public boolean onMenuItemSelected(int arg0, MenuItem arg1)
		{
			return localCallback.onMenuItemSelected(arg0, arg1);
		}

		@Override
		public boolean onMenuOpened(int arg0, Menu arg1)
		{
			return localCallback.onMenuOpened(arg0, arg1);
		}

		@Override
		public void onPanelClosed(int arg0, Menu arg1)
		{
			localCallback.onPanelClosed(arg0, arg1);
		}

		@SuppressLint("NewApi")
		@Override
		public void onPointerCaptureChanged(boolean arg0)
		{
			localCallback.onPointerCaptureChanged(arg0);
		}

		@Override
		public boolean onPreparePanel(int arg0, View arg1, Menu arg2)
		{
			return localCallback.onPreparePanel(arg0, arg1, arg2);
		}

		@SuppressLint("NewApi")
		@Override
		public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> arg0, Menu arg1, int arg2)
		{
			localCallback.onProvideKeyboardShortcuts(arg0, arg1, arg2);
		}

		@Override
		public boolean onSearchRequested()
		{
			return localCallback.onSearchRequested();
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onSearchRequested(SearchEvent arg0)
		{
			return localCallback.onSearchRequested(arg0);
		}

		@Override
		public void onWindowAttributesChanged(WindowManager.LayoutParams arg0)
		{
			localCallback.onWindowAttributesChanged(arg0);
		}

		@Override
		public void onWindowFocusChanged(boolean arg0)
		{
			localCallback.onWindowFocusChanged(arg0);
		}

		@Override
		public ActionMode onWindowStartingActionMode(ActionMode.Callback arg0)
		{
			return localCallback.onWindowStartingActionMode(arg0);
		}

		@SuppressLint("NewApi")
		@Override
		public ActionMode onWindowStartingActionMode(ActionMode.Callback arg0, int arg1)
		{
			return localCallback.onWindowStartingActionMode(arg0, arg1);
		}

	}
	
	/**
	 * onAbuseDetect checks the activity against this interface but calls onAbuseDetected by
	 * reflection, by name.
	 */
	public interface OnAbuseListener
	{
		void onAbuseDetected(int nTypeCode, String strAbuseMsg);
	}

	public interface OnInitListener
	{
		void onInit(NgsmResult initResult);
	}

	public interface OnRunListener
	{
		void onRun(NgsmResult runResult);
	}

	/**
	 * 	Run Ngsm. ngsmInit must have completed first.
	 * 		@strMemberNo: member no
	 * 		@strWorldNo: world no
	 * 		@runListener: result listener
	 */
	public void ngsmRun(String strMemberNo, String strWorldNo, OnRunListener runListener)
	{
		// Answers with code 2 before init completes and code 1 for a null or empty member or world
		// number; neither case reaches native code.
		if(m_bInitComplete == false)
		{
			if(runListener != null)
			{
				runListener.onRun(new NgsmResult(2 , "init is not finish"));
			}
			
			return;
		}
		
		if(strMemberNo == null || strMemberNo.isEmpty()
			|| strWorldNo == null || strWorldNo.isEmpty())
		{
			if(runListener != null)
			{
				runListener.onRun(new NgsmResult(1, "invalid parameters."));
			}
			
			return;
		}
		

		// Stored before the native run so onRunComplete can report to it; a later run replaces it.
		m_runListener = runListener;
		
		ngsmNativeRun(strMemberNo, strWorldNo);

		return;
	}
	
	/**
	 * 	Pause Ngsm.
	 */
	public void ngsmPause()
	{
		ngsmNativePause();

		return;
	}
	
	/**
	 * 	Resume Ngsm.
	 */
	public void ngsmResume()
	{
		ngsmNativeResume();

		return;
	}

	public void ngsmLoad()
	{
		
	}

	/**
	 * Sets the init flag whatever nResult is. The listener's result always carries the same fixed
	 * message, so only nResult tells outcomes apart.
	 */
	public void onInitComplete(int nResult)
	{
		m_bInitComplete = true;
		
		if(m_initListener != null)
			m_initListener.onInit(new NgsmResult(nResult, "ngsm initialize fail."));
	}
	
	public void onRunComplete(int nResult)
	{
		// As with init, the message text is fixed and only nResult varies.
		if(m_runListener != null)
			m_runListener.onRun(new NgsmResult(nResult, "ngsm running fail."));
	}

	/**
	 * 	Initialize Ngsm. need to initialize before ngsmRun.
	 * 		@activity: activity
	 * 		@initListener: result listener
	 */
	public void ngsmInit(Activity activity, int gameIndex, final OnInitListener initListener)
	{
			// A null activity or a game index of 0 gets code 1 before any state changes.
			if(activity == null || gameIndex == 0)
			{
				if(initListener != null)
				{
					initListener.onInit(new NgsmResult(1, "invalid parameters."));
				}
				
				return;
			}
			
			m_bInit = true;

			m_Activity = activity;
			m_Context = m_Activity.getBaseContext();
			m_initListener = initListener;
			ngsmNativeInit(activity, m_Context, m_Instance, gameIndex);
		
		// The window callback is replaced on each successful call, so a second ngsmInit on the
		// same activity wraps the earlier wrapper.
		Window cWindow = m_Activity.getWindow();
        final Window.Callback oriCallback = cWindow.getCallback();
        cWindow.setCallback(new NgsmWindowCallback(oriCallback));
	}
	
	/**
	 * 	Passes detected abuse to the activity if it handles it, otherwise shows a message box.
	 */
	public void onAbuseDetect(int nTypeCode, String strMsg, boolean bExit)
	{
		// The reflective call is tried only when the activity implements OnAbuseListener. If it
		// returns false because the method is missing or threw, the dialog is shown instead.
		if (!(m_Activity instanceof OnAbuseListener) || ShowMsgBoxFromGame(nTypeCode, strMsg, "onAbuseDetected") == false)
			ShowMsgBox(strMsg, bExit);
	}
	
	public String getNativeVersion()
	{
		return ngsmNativeVersion();
	}
	
	public String GetNgsmToken(String strOpenId, String strAccessToken)
	{
		return ngsmNativeGetNgsmToken(strOpenId, strAccessToken);
	}
	
	/**
	 * Allocates an ARGB_8888 bitmap the size of the view, passes it to NgsmCapture.request and
	 * returns it right after. A view that has not been laid out has width or height 0, and
	 * createBitmap throws IllegalArgumentException for that.
	 */
	public Bitmap captureSurfaceView(SurfaceView mSurfaceView)
	{
	  NgsmCapture mCapture = new NgsmCapture();
	  Bitmap bitmap = Bitmap.createBitmap(mSurfaceView.getWidth(),mSurfaceView.getHeight(), Bitmap.Config.ARGB_8888);
	  mCapture.request(mSurfaceView, bitmap);
	  return bitmap;
	  
	}
	
}
