/*
 * Shows an account menu as a dialog whose content comes from a swappable state object. newInstance
 * picks the first state from the current session's login type and the authentication environment,
 * packs the inputs into arguments, and sets the state, delegate and result listener directly on
 * the instance. activityCreated builds the first view, and changeState swaps views while moving
 * one shared progress bar from the old content to the new. Back presses and some configuration
 * changes go to the active state, and closing reports a user-cancel result to the listener before
 * dismissing.
 */
package com.callalin.platform.ui.auth.accountmenu

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuChangeState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuGamaniaState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuInitialState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuPlayNowState
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIAccountMenuDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    private var currentView: View? = null
    /**
     * Built once on first access and reused by every state view; it starts hidden and fills its
     * parent.
     */
    override val progressView: NUIProgressBar by lazy {
        val bar = NUIProgressBar(activity)
        bar.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        bar.visibility = View.GONE
        bar
    }

    /**
     * Set only by newInstance; dismissDialog and toyResultListener read it, so an instance built
     * any other way throws on that first read.
     */
    private lateinit var listener: NUILegacyListener
    /**
     * Also set only by newInstance, and replaced by changeState; activityCreated and onBackPressed
     * need it already set.
     */
    private lateinit var accountMenuState: NUIAccountMenuState

    internal lateinit var loginViewDelegate: NUILoginViewDelegate

    /**
     * Only the close button id leads to dismissal; any other id is ignored.
     */
    private fun onCloseButton(v: View) {
        when (v.id) {
            R.id.closeBtn -> {
                dismissDialog()
            }
        }
    }

    override fun activityCreated() {
        val dialog = this.dialog

        // The state builds its own content; the progress bar is attached only when that content is
        // a ViewGroup, so other content cannot show progress.
        val view = accountMenuState.createView(this)
        (view as? ViewGroup)?.addView(progressView)
        // Kept so changeState can detach the shared bar from the content it replaces.
        currentView = view
        dialog.setContentView(view)
        accountMenuState.setCloseButtonClickListener {
            this.onCloseButton(
                it
            )
        }
    }

    fun changeState(state: NUIAccountMenuState) {
        val prev = accountMenuState
        accountMenuState = state
        val dialog = this.dialog

        // The bar must leave the old content before joining the new, because Android throws
        // IllegalStateException when adding a view that still has a parent.
        val view = accountMenuState.createView(this)
        (currentView as? ViewGroup)?.removeView(progressView)
        // The progress bar is attached to the new state's content here
        (view as? ViewGroup)?.addView(progressView)
        currentView = view
        dialog.setContentView(view)
        // Registered again because the new content carries its own close button.
        accountMenuState.setCloseButtonClickListener {
            this.onCloseButton(
                it
            )
        }
        // Only this one previous state type gets a cleanup call, and only after the new content is
        // already set on the dialog.
        if (prev is NUIAccountMenuGamaniaState) {
            (prev as NUIAccountMenuGamaniaState).onDestroyView()
        }
    }

    /**
     * Inflates nothing; the content is installed on the dialog itself in activityCreated and
     * changeState.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return this.view
    }

    fun dismissDialog() {
        val context = NUILocaleManager.localizedContext(applicationContext)

        // The listener hears the cancel result before the dialog is dismissed, with an empty third
        // field and the message read through the localized context.
        listener.onResult(
            NXToyResult(
                NXToyErrorCode.USER_CANCEL.code,
                context.getString(R.string.npres_cancel),
                "",
                NXToyRequestTag.ShowAccountMenu.value
            )
        )

        this.dismiss()
    }

    val toyResultListener: NUILegacyListener
        get() = listener

    override fun onBackPressed() {
        accountMenuState.onBackPressed(this)
    }

    /**
     * Only two state types react to configuration changes; any other active state ignores them.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (accountMenuState is NUIAccountMenuChangeState) {
            (accountMenuState as NUIAccountMenuChangeState).onConfigurationChanged(activity)
        }

        if (accountMenuState is NUIAccountMenuPlayNowState) {
            (accountMenuState as NUIAccountMenuPlayNowState).onConfigurationChanged(activity)
        }
    }

    internal enum class AccountMenuInitialState(val value: String) {
        GENERAL_STATE("general"), PLAYNOW_STATE("playnow"), GAMANIA_STATE("gamania");

        companion object {
            /**
             * Null or unknown strings fall back to GENERAL_STATE: "playnow" gives PLAYNOW_STATE,
             * while "other" gives GENERAL_STATE.
             */
            fun fromString(value: String?): AccountMenuInitialState {
                return CACHE[value] ?: GENERAL_STATE
            }

            private val CACHE = entries.associateBy { it.value }
        }
    }

    companion object {
        const val TAG = "NUIAccountMenuDialog"

        const val KEY_INITIAL_STATE = "initialState"
        const val KEY_MEMBERSHIP = "membershipList"
        const val KEY_FORMER_LOGIN_TYPE = "loginType"
        const val KEY_USE_NEXON_CI = "useNexonCI"

        fun newInstance(
            activity: Activity,
            useMembershipList: List<Int>,
            formerLoginType: Int,
            useNexonCI: Boolean = true,
            loginViewDelegate: NUILoginViewDelegate,
            resultListener: NUILegacyListener
        ): NUIAccountMenuDialog {
            // The session check comes first, so a play-now session gets PLAYNOW_STATE even when
            // the environment check would also match.
            val initialState =
                if (NXToyLoginType.LoginTypePlayNow.value == NXToySessionManager.getInstance().getSession().type) {
                    AccountMenuInitialState.PLAYNOW_STATE
                } else if (NXPAuthenticationEnvironment.GAMANIA === NXPService.authenticationEnvironment) {
                    AccountMenuInitialState.GAMANIA_STATE
                } else {
                    AccountMenuInitialState.GENERAL_STATE
                }

            // Copied because Bundle.putIntegerArrayList accepts only an ArrayList.
            val integerArrayList = ArrayList<Int>(useMembershipList)
            val args = Bundle()
            args.putInt(
                "android:theme",
                NUIDialogBase.getToyDefaultTheme(activity)
            )
            args.putIntegerArrayList(KEY_MEMBERSHIP, integerArrayList)
            args.putBoolean(KEY_USE_NEXON_CI, useNexonCI)
            args.putString(KEY_INITIAL_STATE, initialState.value)
            args.putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)


            val dialog = NUIAccountMenuDialog()
            dialog.arguments = args

            // The state object is assigned here directly; the initialState string stored in the
            // arguments only mirrors this choice.
            dialog.accountMenuState = when (initialState) {
                AccountMenuInitialState.GENERAL_STATE -> NUIAccountMenuInitialState()
                AccountMenuInitialState.PLAYNOW_STATE -> NUIAccountMenuPlayNowState()
                AccountMenuInitialState.GAMANIA_STATE -> NUIAccountMenuGamaniaState()
            }

            dialog.loginViewDelegate = loginViewDelegate
            dialog.listener = resultListener
            return dialog
        }
    }
}
