/*
 * Shows the login selection screen: a grid of login buttons, an optional extra login list with a
 * divider, a title, a description, a history button and a close button. initView finds the child
 * views, and every click goes through one NUIClickListener that sends it by view id to a listener
 * set by the host. The host sets membershipList and formerLoginType, then calls updateMembershipUI
 * to rebuild the lists. Setters only change the stored values, so a new membership list shows up
 * only on the next updateMembershipUI call.
 */
package com.callalin.platform.ui.auth.loginselector.view

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.auth.adapter.NUILoginWithNexonPlayViewAdapter
import com.callalin.platform.ui.auth.util.NUIGridSpacingItemDecoration
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout

/**
 * 로그인 선택 View
 */
internal class NUILoginSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * These stay null until initView finds them. Every setter uses safe calls, so calling one
     * early, or when an id is missing from the layout, does nothing.
     */
    private var loginSelectLayout: ConstraintLayout? = null
    private var loginTitleImageView: ImageView? = null
    private var loginTitleTextView: TextView? = null
    private var loginDescriptionTextView: TextView? = null
    private var btnLoginHistory: ImageButton? = null

    /**
     * Until the host sets these, the matching clicks are quietly dropped.
     */
    private var loginButtonClickListener: NUILoginButtonClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null
    private var loginHistoryClickListener: OnClickListener? = null

    /**
     * Holds login type values and is read only by updateMembershipUI.
     */
    private var membershipList: List<Int> = listOf()
    /**
     * Passed to the main list adapter on each rebuild. The default is the not-logged-in type
     * value.
     */
    var formerLoginType: Int = NXToyLoginType.LoginTypeNotLogined.value

    override fun initView() {
        with(this) {
            loginSelectLayout = findViewById(R.id.loginSelectLayout)
            loginTitleImageView = findViewById(R.id.login_title_image)
            loginTitleTextView = findViewById(R.id.tvLoginTitleArea)
            loginDescriptionTextView = findViewById(R.id.tvMessageArea)
            btnLoginHistory = findViewById(R.id.btnLoginHistory)
            // Login buttons get the same shared listener through the adapters in
            // updateMembershipUI, not here.
            btnLoginHistory?.setOnClickListener(onSwallowClickListener)
            findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
        }
    }

    fun setDescriptionText(description: String?) {
        loginDescriptionTextView?.text = description
    }

    /**
     * Moves the button by clearing its left anchor and pinning its right edge to the parent. It
     * does nothing unless the params are ConstraintLayout.LayoutParams.
     */
    fun setLoginHistoryButtonToRight() {
        val param = btnLoginHistory?.layoutParams
        if (param is ConstraintLayout.LayoutParams) {
            param.leftToLeft = ConstraintLayout.LayoutParams.UNSET
            param.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        btnLoginHistory?.visibility = visibility
    }

    fun setLoginSelectLayoutVisibility(visibility: Int) {
        loginSelectLayout?.visibility = visibility
    }

    fun setMembershipList(membershipList: List<Int>) {
        ToyLog.d("setMembershipList :$membershipList")
        // An empty list is only logged and is still stored, which leaves the main grid empty.
        if (membershipList.isEmpty()) {
            ToyLog.d("membershipList is null")
        }
        this.membershipList = membershipList
    }

    fun setOnCloseButtonClickListener(listener: OnClickListener?) {
        closeButtonClickListener = listener
    }

    fun setOnHistoryRequestClickListener(loginHistoryClickListener: OnClickListener?) {
        this.loginHistoryClickListener = loginHistoryClickListener
    }

    fun setOnLoginButtonClickListener(listener: NUILoginButtonClickListener?) {
        this.loginButtonClickListener = listener
    }

    /**
     * The terms view, if present, gets the given listener, the light onPrimary text color, and is
     * shown.
     */
    fun setTermsAndPrivacyPolicy(onClickListener: OnClickListener?) {
        findViewById<NUITermsPrivacyPolicyView>(R.id.login_selector_terms_policy_layout)?.run {
            setButtonClickListener(onClickListener)
            setTextColor(resources.getColor(R.color.toy_theme_light_onPrimary))
            show()
        }
    }

    fun setTitleImageVisibility(visibility: Int) {
        loginTitleImageView?.visibility = visibility
    }

    fun setTitleText(title: String?) {
        loginTitleTextView?.text = title
    }

    fun setTitleTextVisibility(visibility: Int) {
        loginTitleTextView?.visibility = visibility
    }

    fun updateMembershipUI(context: Context) {
        val currentOrientation = getOrientation(context)

        findViewById<RecyclerView>(R.id.midContainer)?.run {
            // Portrait gives one column and any other orientation gives two. For example, a device
            // rotated to landscape lays the buttons out two per row on the next call.
            val spanCount = if (currentOrientation == ORIENTATION_PORTRAIT) 1 else 2
            layoutManager = GridLayoutManager(context, spanCount)
            (layoutParams as? MarginLayoutParams)?.topMargin =
                resources.getDimensionPixelSize(R.dimen.login_selector_scroll_margin_top)
            // The item decoration is added only on the first call. Later calls, such as after
            // rotation, replace the layout manager and rebuild the adapter from the current list
            // and login type, so decorations are not stacked and spacing does not grow.
            if (adapter == null) {
                addItemDecoration(NUIGridSpacingItemDecoration(context))
            }
            // The adapter gets a copy of the list, so replacing membershipList later does not
            // change what is already shown.
            adapter = NUILoginViewAdapter(
                membershipList.toMutableList(),
                formerLoginType,
                onSwallowClickListener,
                NXPService.getAuthenticationEnvironment()
            )
        }

        findViewById<RecyclerView>(R.id.nexonPlayContainer)?.run {
            // This list is shown only when the membership list has the LoginTypeNexonPlay value.
            // The first call builds its adapter and adds its spacing decoration. Later calls only
            // refresh it, so the decoration is added once.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                visibility = VISIBLE
                layoutManager = GridLayoutManager(context, 1)
                if (adapter != null) {
                    adapter?.notifyDataSetChanged()

                } else {
                    adapter = NUILoginWithNexonPlayViewAdapter(onSwallowClickListener)
                    addItemDecoration(NUIGridSpacingItemDecoration(context))
                }
            } else {
                visibility = GONE
            }
        }

        findViewById<ConstraintLayout>(R.id.divider_layout)?.run {
            // The divider follows the same condition as the list above it and gets equal top and
            // bottom margins from one dimension.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                (layoutParams as? MarginLayoutParams)?.let {
                    it.topMargin =
                        resources.getDimensionPixelSize(R.dimen.login_selector_divider_margin)
                    it.bottomMargin =
                        resources.getDimensionPixelSize(R.dimen.login_selector_divider_margin)
                }
                findViewById<TextView>(R.id.or_text)?.run {
                    setTextColor(resources.getColor(R.color.toy_theme_light_onPrimary))
                }
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }
    }

    /**
     * 로그인 버튼 클릭 리스너
     * - 클릭된 버튼의 tag 값을 전달
     */
    interface NUILoginButtonClickListener {
        /**
         * The tag comes from view.tag.toString(), so a button with no tag sends the text "null".
         */
        fun onClick(tag: String)
    }

    /**
     * Sends each click by view id to the matching listener. Ids not listed here, and ids whose
     * listener is not set, are ignored.
     */
    private val onSwallowClickListener: NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.login_button -> loginButtonClickListener?.onClick(view.tag.toString())
                R.id.closeBtn -> closeButtonClickListener?.onClick(view)
                R.id.btnLoginHistory -> loginHistoryClickListener?.onClick(view)
            }
        }
    }
}
