/*
 * Shows an AlertDialog whose content is an inflated NUIAlertViewBase layout. The layout is picked
 * at construction from the light-UI and auto-size-button flags. Text setters forward straight to
 * that view. Click, cancel and dismiss listeners are only stored in fields here. Wrappers
 * installed once call them: the button wrappers in createAlertView and the cancel and dismiss
 * wrappers in onCreate. The wrappers read the fields when they fire, so listeners can be set or
 * replaced at any time before the event, and every button click dismisses the dialog afterwards.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.Spannable
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIAlertViewBase

open class NUIAlertDialog @JvmOverloads constructor(
    context: Context,
    themeStyle: Int = R.style.ToyDialogTheme,
    enabledAutoSizeButtonText: Boolean = false,
    forceLightUI: Boolean = false
) : AlertDialog(context, themeStyle) {

    /**
     * Selects the light layouts in createAlertView, so it must be assigned in init before that
     * call.
     */
    private val forceLightUI: Boolean
    /**
     * Always Gravity.CENTER, and applied to the window by createAlertView.
     */
    private val dialogGravity: Int
    /**
     * Set once in init from createAlertView; the setters use safe calls, so they do nothing while
     * it is null.
     */
    protected var alertView: NUIAlertViewBase?
    protected var positiveBtnClickListener: View.OnClickListener? = null
    protected var negativeBtnClickListener: View.OnClickListener? = null
    protected var cancelListener: DialogInterface.OnCancelListener? = null
    protected var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Takes an Activity and keeps the default ToyDialogTheme, passing both flags by name to the
     * primary constructor.
     */
    @JvmOverloads
    constructor(activity: Activity, isEnabledAutoSizeButtonText: Boolean, forceLightUI: Boolean = false): this(activity, enabledAutoSizeButtonText = isEnabledAutoSizeButtonText, forceLightUI = forceLightUI)

    /**
     * Order matters: createAlertView reads forceLightUI and dialogGravity, so both are assigned
     * before it runs.
     */
    init {
        this.forceLightUI = forceLightUI
        this.dialogGravity = Gravity.CENTER
        this.alertView = createAlertView(context, enabledAutoSizeButtonText)
    }

    /**
     * Chooses one of four layouts; for example forceLightUI true with auto-size false gives
     * nui_alert_dialog_light. The inflated root is cast, so every layout's root must be a
     * NUIAlertViewBase or a ClassCastException is thrown.
     */
    open fun createAlertView(context: Context, enabledAutoSizeButtonText: Boolean): NUIAlertViewBase {
        window?.setGravity(dialogGravity)
        var alertView = LayoutInflater.from(context).inflate(
            if (forceLightUI) {
                if (enabledAutoSizeButtonText) {
                    R.layout.nui_alert_dialog_with_auto_sizeable_button_light
                } else {
                    R.layout.nui_alert_dialog_light
                }
            } else {
                if (enabledAutoSizeButtonText) {
                    R.layout.nui_alert_dialog_with_auto_sizeable_button
                } else {
                    R.layout.nui_alert_dialog
                }
            }, null, false) as NUIAlertViewBase
        // The stored listener is looked up at click time, so one set later still runs, and the
        // dialog dismisses even when none is set.
        alertView.setPositiveButtonClickListener {
            if (positiveBtnClickListener != null) {
                positiveBtnClickListener!!.onClick(it)
            }
            dismiss()
        }
        alertView.setNegativeButtonClickListener {
            if (negativeBtnClickListener != null) {
                negativeBtnClickListener!!.onClick(it)
            }
            dismiss()
        }
        return alertView
    }

    /**
     * Only the existence of the config_showNavigationBar resource is checked, not its boolean
     * value, since getIdentifier returns 0 when the resource is missing.
     */
    fun hideSoftNavigation() {
        val id = Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android")
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)

        // && binds tighter than ||, so this reads id > 0 || (hasBackKey && hasHomeKey).
        if (id > 0 || hasBackKey && hasHomeKey) {
            // FLAG_NOT_FOCUSABLE keeps the window from taking input focus.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
    }

    /**
     * The overrides of setOnCancelListener and setOnDismissListener below only store listeners, so
     * these super calls are what actually register the wrappers with the dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != alertView) {
            setContentView(alertView!!)
        }
        super.setOnCancelListener {
            if (cancelListener != null) {
                cancelListener!!.onCancel(it)
            }
        }
        super.setOnDismissListener {
            if (dismissListener != null) {
                dismissListener!!.onDismiss(it)
            }
        }
        // Outside touches never cancel the dialog; the back-key cancelable state is not changed
        // here.
        setCanceledOnTouchOutside(false)
    }

    /**
     * AlertDialog 메세지 텍스트를 설정한다.
     */
    fun setMessage(message: String) {
        alertView?.setMessage(message)
    }

    /**
     * AlertDialog 부정 버튼과 리스너를 설정한다.
     */
    fun setNegativeButton(buttonText: String?, onClickListener: View.OnClickListener?) {
        setNegativeButtonText(buttonText)
        setNegativeButtonClickListener(onClickListener)
    }

    /**
     * AlertDialog 부정 버튼의 클릭 리스너를 설정한다.
     */
    fun setNegativeButtonClickListener(onClickListener: View.OnClickListener?) {
        negativeBtnClickListener = onClickListener
    }

    /**
     * AlertDialog 부정 버튼의 텍스트를 설정한다.
     */
    fun setNegativeButtonText(buttonText: String?) {
        // Null becomes an empty string; with NUIAlertView, empty text leaves the button unchanged.
        alertView?.setNegativeButtonText(buttonText ?: "")
    }

    /**
     * AlertDialog 취소 리스너를 설정한다.
     */
    override fun setOnCancelListener(cancelListener: DialogInterface.OnCancelListener?) {
        // Stores only; the wrapper registered in onCreate reads this field at cancel time, so
        // setting it before or after show both work.
        this.cancelListener = cancelListener
    }

    /**
     * AlertDialog 해제 리스너를 설정한다.
     */
    override fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        // Stores only, and is called by the dismiss wrapper from onCreate.
        this.dismissListener = dismissListener
    }

    /**
     * AlertDialog 긍정 버튼과 리스너를 설정한다.
     */
    fun setPositiveButton(buttonText: String?, onClickListener: View.OnClickListener?) {
        setPositiveButtonText(buttonText)
        setPositiveButtonClickListener(onClickListener)
    }

    /**
     * AlertDialog 긍정 버튼의 클릭 리스너를 설정한다.
     */
    fun setPositiveButtonClickListener(onClickListener: View.OnClickListener?) {
        // Read by the createAlertView wrapper on each click; null still lets the click dismiss the
        // dialog.
        positiveBtnClickListener = onClickListener
    }

    /**
     * AlertDialog 긍정 버튼의 텍스트를 설정한다.
     */
    fun setPositiveButtonText(buttonText: String?) {
        alertView?.setPositiveButtonText(buttonText ?: "")
    }

    /**
     * AlertDialog 메세지 영역의 문자열을 스타일 설정된 Spannable 로 대치한다.
     */
    fun setSpannable(spannable: Spannable) {
        alertView?.setSpannable(spannable)
    }

    /**
     * AlertDialog 의 제목 텍스트를 설정한다.
     */
    fun setTitle(title: String) {
        alertView?.setTitle(title)
    }

}
