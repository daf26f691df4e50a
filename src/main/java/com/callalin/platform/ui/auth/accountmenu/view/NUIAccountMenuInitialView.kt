/*
 * Fills in the account menu's first screen for the current login: the title, a description with
 * part of it in bold, the login-type icon and one action button. initView has to run before
 * setLoginType, because it caches the icon and description views that setLoginType fills; if
 * either is still null, that part is skipped. setLoginType reads the active session from
 * NXToySessionManager. Every button click goes through onSwallowClickListener, which sends
 * close-button clicks to the close listener and all other clicks to the listener stored by
 * setOnClickListener.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.adapter.getNameFromLoginType
import com.callalin.platform.ui.auth.accountmenu.adapter.getUserNameAsLoginTypeText
import com.callalin.platform.ui.auth.accountmenu.adapter.loginIconType
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuInitialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    private var loginTypeIcon: ImageView? = null
    private var accountMenuDescription: TextView? = null
    private var buttonClickListener: OnClickListener? = null

    private var closeButtonClickListener: OnClickListener? = null

    /**
     * Routes clicks by view id: closeBtn goes to closeButtonClickListener, and the sign-out and
     * link/change buttons go to buttonClickListener. A listener that was never set makes the click
     * do nothing.
     */
    val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            if (view.id == R.id.closeBtn) {
                closeButtonClickListener?.onClick(view)
            } else {
                buttonClickListener?.onClick(view)
            }
        }
    }

    override fun initView() {
        loginTypeIcon = findViewById(R.id.account_menu_current_login_type)
        accountMenuDescription = findViewById(R.id.account_menu_desc)

        // INVISIBLE rather than GONE, so the hidden back button still keeps its space in the
        // header layout.
        findViewById<View>(R.id.backBtn)?.let {
            it.visibility = View.INVISIBLE
        }
        findViewById<View>(R.id.closeBtn)?.let {
            it.setOnClickListener(onSwallowClickListener)
        }
    }

    override fun setCloseButtonClickListener(listener: OnClickListener) {
        closeButtonClickListener = listener
    }

    fun setLoginType(loginType: Int) {
        val context: Context = NUILocaleManager.localizedContext(context)

        findViewById<TextView>(R.id.title)?.let {
            it.text = context.getString(R.string.npres_account_menu_title)
        }

        accountMenuDescription?.apply {
            // Guest text is the formatted description plus the guest line. The span from the first
            // "[" to the first "]" is made bold.
            val descText: SpannableString = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
                val description = (String.format(
                    context.getString(R.string.npres_account_menu_desc),
                    getNameFromLoginType(context, loginType)
                ) + "\n" + context.getString(R.string.npres_account_menu_desc_guset)).trimIndent()
                description.toBoldSpannableString(
                    description.indexOf("["), description.indexOf("]")
                )
            } else {
                // Non-guest text ignores the loginType argument and uses the session's own type
                // and display name. A null display name becomes "", so indexOf gives 0 and the
                // bold range is empty. For example, "Logged in as user1" with loginName "user1"
                // bolds 13 to 18.
                val nxToySession = NXToySessionManager.getInstance().session
                val loginName = nxToySession.displayName ?: ""
                val nxLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(nxToySession.type)

                val userNameText = getUserNameAsLoginTypeText(context, nxLoginType, loginName)
                userNameText.toBoldSpannableString(
                    userNameText.indexOf(loginName), userNameText.indexOf(loginName) + loginName.length
                )
            }

            text = descText
        }

        // The icon is changed only for a positive resource id. Otherwise the icon already shown in
        // the layout stays.
        loginIconType(loginType).takeIf { it > 0 }?.let { iconResource ->
            loginTypeIcon?.setImageResource(iconResource)
        }

        // Only one of the two buttons is made visible here. The Arena environment with a non-guest
        // login shows sign-out; every other case shows link-account for guests and change-account
        // for everyone else. The other button keeps its layout visibility.
        if (NXToyCommonPreferenceController.getInstance().isAvailableGbArenaEnvironment && loginType != NXToyLoginType.LoginTypeGuest.value) {
            findViewById<Button>(R.id.account_menu_sign_out_btn)?.let {
                it.text = context.getString(R.string.npres_auth_arena_account_menu_logout_button_text)
                it.visibility = View.VISIBLE
                it.setOnClickListener(onSwallowClickListener)
            }
        } else {
            findViewById<Button>(R.id.account_menu_etc_link_account_btn)?.let {
                it.text = if (loginType == NXToyLoginType.LoginTypeGuest.value) context.getString(R.string.npres_account_menu_link_account_btn) else context.getString(R.string.npres_account_menu_change_account_btn)
                it.visibility = View.VISIBLE
                it.setOnClickListener(onSwallowClickListener)
            }
        }
    }

    /**
     * This overrides View.setOnClickListener, so no listener is attached to the view itself. The
     * listener is only stored and receives the routed button clicks.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        buttonClickListener = listener
    }
}
