package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.adapter.getNameFromLoginType
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.auth.loginselector.view.NUITermsPrivacyPolicyView
import com.callalin.platform.ui.auth.util.NUIGridSpacingItemDecoration
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Account menu view offering the memberships the user can change or link to, one button per
 * login type (its tag), like the login selector.
 */
internal class NUIAccountMenuChangeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {
    private var titleImageView: ImageView? = null
    private var descriptionTextView: TextView? = null
    private var btnLoginHistory: ImageButton? = null

    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null
    private var loginHistoryClickListener: OnClickListener? = null

    private var membershipList: List<Int> = listOf()
    private var formerLoginType: Int = NXToyLoginType.LoginTypeNotLogined.value

    /**
     * Close, history and every other button (back and the membership buttons) each go to their
     * own listener.
     */
    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.closeBtn -> closeButtonClickListener?.onClick(view)
                R.id.btnLoginHistory -> loginHistoryClickListener?.onClick(view)
                else -> buttonClickListener?.onClick(view)
            }
        }
    }

    override fun initView() {
        titleImageView = findViewById(R.id.login_title_image)
        descriptionTextView = findViewById(R.id.account_menu_desc)
        btnLoginHistory = findViewById(R.id.btnLoginHistory)
        btnLoginHistory?.setOnClickListener(onSwallowClickListener)
        findViewById<View>(R.id.backBtn)?.setOnClickListener(onSwallowClickListener)
        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
        findViewById<TextView>(R.id.title)?.text =
            NUILocaleManager.localizedContext(context).getString(R.string.npres_account_menu_change_account_btn)
    }

    fun setAccountDescription(loginType: Int) {
        val localizedContext = NUILocaleManager.localizedContext(context)
        descriptionTextView?.text = String.format(
            localizedContext.getString(R.string.npres_account_menu_desc),
            getNameFromLoginType(localizedContext, loginType)
        )
    }

    fun setMembershipList(membershipList: List<Int>) {
        this.membershipList = membershipList
    }

    fun setFormerLoginType(formerLoginType: Int) {
        this.formerLoginType = formerLoginType
    }

    fun updateMembershipUI(context: Context) {
        findViewById<RecyclerView>(R.id.midContainer)?.run {
            val spanCount = if (getOrientation(context) == ORIENTATION_PORTRAIT) 1 else 2
            layoutManager = GridLayoutManager(context, spanCount)
            if (adapter == null) {
                addItemDecoration(NUIGridSpacingItemDecoration(context))
            }
            adapter = NUILoginViewAdapter(
                membershipList.toMutableList(),
                formerLoginType,
                onSwallowClickListener,
                NXPService.getAuthenticationEnvironment()
            )
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        buttonClickListener = listener
    }

    override fun setCloseButtonClickListener(listener: OnClickListener) {
        closeButtonClickListener = listener
    }

    fun setTitleImageVisibility(visibility: Int) {
        titleImageView?.visibility = visibility
    }

    fun setTermsAndPrivacyPolicy(onClickListener: OnClickListener?) {
        findViewById<NUITermsPrivacyPolicyView>(R.id.login_selector_terms_policy_layout)?.run {
            setButtonClickListener(onClickListener)
            setTextColor(resources.getColor(R.color.toy_theme_light_onPrimary))
            show()
        }
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        btnLoginHistory?.visibility = visibility
    }

    fun setLoginHistoryButtonToRight() {
        val param = btnLoginHistory?.layoutParams
        if (param is ConstraintLayout.LayoutParams) {
            param.leftToLeft = ConstraintLayout.LayoutParams.UNSET
            param.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    fun setLoginHistoryClickListener(listener: OnClickListener?) {
        loginHistoryClickListener = listener
    }
}
