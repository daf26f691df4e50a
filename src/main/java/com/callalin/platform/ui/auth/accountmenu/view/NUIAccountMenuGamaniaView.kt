package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.Observable
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.adapter.setChangeAccountButtonVisibility
import com.callalin.platform.ui.auth.accountmenu.adapter.setLinkAccountButtonVisibility
import com.callalin.platform.ui.auth.accountmenu.adapter.setLoginTypeIcon
import com.callalin.platform.ui.auth.accountmenu.adapter.setLoginTypeText
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Account menu of the GAMANIA environment: the account (icon and text by login type and Beanfun
 * binding, through the menu's binding adapters), linking a Beanfun account and changing account.
 * The views follow the view model until onDestroyView.
 */
internal class NUIAccountMenuGamaniaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    private val viewModel = NUIAccountMenuGamaniaViewModel()
    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            if (view.id == R.id.closeBtn) {
                closeButtonClickListener?.onClick(view)
            } else {
                buttonClickListener?.onClick(view)
            }
        }
    }

    private val onViewModelChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) = bindViewModel()
    }

    var loginType: Int
        get() = viewModel.loginType.get()
        set(value) = viewModel.loginType.set(value)

    override fun initView() {
        findViewById<View>(R.id.backBtn)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
        findViewById<TextView>(R.id.title)?.text =
            NUILocaleManager.localizedContext(context).getString(R.string.npres_account_menu_title)
        findViewById<Button>(R.id.account_menu_link_beanfun_account_btn)?.setOnClickListener(onSwallowClickListener)
        findViewById<Button>(R.id.account_menu_change_account_btn)?.setOnClickListener(onSwallowClickListener)
        viewModel.loginType.addOnPropertyChangedCallback(onViewModelChanged)
        viewModel.isBindBeanfunAccount.addOnPropertyChangedCallback(onViewModelChanged)
        bindViewModel()
    }

    private fun bindViewModel() {
        val loginType = viewModel.loginType.get()
        val isBind = viewModel.isBindBeanfunAccount.get()
        findViewById<ImageView>(R.id.account_menu_current_login_type)?.let { setLoginTypeIcon(it, loginType) }
        findViewById<TextView>(R.id.account_menu_desc)?.let { setLoginTypeText(it, loginType, isBind) }
        findViewById<Button>(R.id.account_menu_change_account_btn)?.let { setChangeAccountButtonVisibility(it, loginType, isBind) }
        findViewById<Button>(R.id.account_menu_link_beanfun_account_btn)?.let { setLinkAccountButtonVisibility(it, loginType, isBind) }
    }

    fun setIsBindBeanfunAccount(isBind: Boolean) {
        viewModel.isBindBeanfunAccount.set(isBind)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        buttonClickListener = listener
    }

    override fun setCloseButtonClickListener(listener: OnClickListener) {
        closeButtonClickListener = listener
    }

    fun onDestroyView() {
        viewModel.loginType.removeOnPropertyChangedCallback(onViewModelChanged)
        viewModel.isBindBeanfunAccount.removeOnPropertyChangedCallback(onViewModelChanged)
    }
}
