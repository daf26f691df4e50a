/*
 * Builds a RecyclerView of login buttons, one row for each integer login type code in the list
 * passed in. The constructor first filters that list down to a fixed set of provider codes. It
 * then sorts the list by one of two priority tables, chosen by the authentication environment. The
 * list is filtered and sorted in place, and the adapter keeps that same object, so the caller's
 * list changes too. Each bound row gets its tag, text, background, click listener and padding from
 * its login type. The row matching the former login type gets an extra end drawable, and
 * onViewRecycled removes it before the holder is reused.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication.AUTHENTICATION
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getLoginButtonDisplayText
import com.callalin.platform.ui.auth.util.getLoginSelectorResourceId
import java.util.Collections

internal class NUILoginViewAdapter(
    membershipList : MutableList<Int>,
    formerLoginType : Int,
    onClickListener: View.OnClickListener,
    environment: NXPAuthenticationEnvironment) : RecyclerView.Adapter<NUILoginViewAdapter.ViewHolder>() {

    private var membershipList: MutableList<Int>
    /**
     * This default is always overwritten in init by the constructor argument.
     */
    private var formerLoginType = NXToyLoginType.LoginTypeNotLogined.value
    private var onClickListener: View.OnClickListener

    init {
        // retainAll runs on the caller's own list, so the caller sees the filtered and sorted
        // result.
        this.membershipList = filterDisplayableMembershipList(membershipList)
        this.formerLoginType = formerLoginType
        this.onClickListener = onClickListener

        // Only the GAMANIA environment uses the Gamania table; every other environment uses the
        // integration-account table.
        if (NXPAuthenticationEnvironment.GAMANIA == environment) {
            // compareBy sorts ascending by priority, and Collections.sort is stable, so types with
            // equal priority (for example several at 100) keep their input order.
            sortDisplayPriority(this.membershipList, compareBy { getDisplayPriorityForGamaniaEnvironment(it) })
        } else {
            sortDisplayPriority(this.membershipList, compareBy { getDisplayPriorityForIntegrationAccount(it) })
        }
    }

    /**
     * Also used by NUILoginWithNexonPlayViewAdapter; the inflated layout must contain
     * R.id.login_button.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var button: AppCompatButton = itemView.findViewById(R.id.login_button)
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == membershipList.size) {
            return
        }

        val loginType = membershipList[position]
        val loginButtonResource = getLoginSelectorResourceId(loginType)
        // On -1 the method returns before changing the button, so none of the steps below run for
        // that row.
        if (loginButtonResource == -1) {
            return
        }

        val button = holder.button
        // The tag stores the integer login type, so the single shared onClickListener receives a
        // view that identifies which type was pressed.
        button.tag = loginType
        button.text = getLoginButtonDisplayText(button.context, loginType)
        button.setBackgroundResource(loginButtonResource)
        button.setOnClickListener(onClickListener)
        // The start padding is the sum of two dimensions, top and bottom are forced to 0, and the
        // existing end padding is kept.
        button.setPadding(
            button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding) +
                    button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_text_left_padding),
            0,
            button.paddingEnd,
            0
        )

        // Text auto-sizes between 8sp and 14sp in 1sp steps; any Throwable is only logged, and
        // binding continues without auto-size.
        try {
            button.setAutoSizeTextTypeUniformWithConfiguration(8, 14, 1, COMPLEX_UNIT_SP)
        } catch (ex: Throwable) {
            ToyLog.e(AUTHENTICATION, "setAutoSizeTextTypeUniformWithConfiguration failed. error:${ex.message}")
        }

        // The marker is added only when the former type is a main provider and equals this row's
        // type.
        if (NXToyLoginType.isMainProviderType(formerLoginType) && formerLoginType == loginType) {
            setAllFormerLoginTypeViewChanges(button)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nui_login_select_view_button_light, parent, false)
        return ViewHolder(view)
    }

    /**
     * Clears the former-login marker so a reused holder does not show it on a different login
     * type.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        restoreAllViewChanges(holder)
    }

    override fun getItemCount(): Int {
        return membershipList.size
    }

    /**
     * Keeps only codes found in providerList, preserving order and duplicates; an empty input
     * stays empty, and the same list object is returned.
     */
    private fun filterDisplayableMembershipList(membershipList: MutableList<Int>) : MutableList<Int> {
        val providerList = listOf(
            NXToyLoginType.LoginTypeFaceBook.value,
            NXToyLoginType.LoginTypeGoogle.value,
            NXToyLoginType.LoginTypeNaver.value,
            NXToyLoginType.LoginTypeApple.value,
            NXToyLoginType.LoginTypeNXCom.value,
            NXToyLoginType.LoginTypeNXArena.value,
            NXToyLoginType.LoginTypeTwitter.value,
            NXToyLoginType.LoginTypeNaverChannel.value,
            NXToyLoginType.LoginTypeEmail.value,
            NXToyLoginType.LoginTypeGameCenter.value,
            NXToyLoginType.LoginTypeGuest.value,
            NXToyLoginType.LoginTypeNXJapan.value,
            NXToyLoginType.LoginTypeLine.value,
            NXToyLoginType.LoginTypeBeanfun.value
        )
        membershipList.retainAll(providerList)
        return membershipList
    }

    @SuppressLint("RestrictedApi")
    private fun getDisplayPriorityForGamaniaEnvironment(loginType: Int): Int {
        val enumLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)
        return when (enumLoginType) {
            NXToyLoginType.LoginTypeBeanfun -> 0
            NXToyLoginType.LoginTypeApple -> 1
            NXToyLoginType.LoginTypeGoogle -> 2
            NXToyLoginType.LoginTypeFaceBook -> 3
            NXToyLoginType.LoginTypeGuest -> 9999
            else -> 100
        }
    }

    @SuppressLint("RestrictedApi")
    private fun getDisplayPriorityForIntegrationAccount(loginType: Int): Int {
        val enumLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)
        return when (enumLoginType) {
            NXToyLoginType.LoginTypeFaceBook -> 0
            NXToyLoginType.LoginTypeGoogle -> 1
            NXToyLoginType.LoginTypeNaver -> 2
            NXToyLoginType.LoginTypeApple -> 3
            NXToyLoginType.LoginTypeTwitter -> 4
            NXToyLoginType.LoginTypeLine -> 5
            NXToyLoginType.LoginTypeNXCom -> 6
            NXToyLoginType.LoginTypeNXArena -> 7
            NXToyLoginType.LoginTypeNXJapan -> 8
            NXToyLoginType.LoginTypeNaverChannel -> 10
            NXToyLoginType.LoginTypeEmail -> 11
            NXToyLoginType.LoginTypeGuest -> 9999
            NXToyLoginType.LoginTypeGameCenter -> 9998
            else -> 100
        }
    }

    private fun restoreAllViewChanges(holder: ViewHolder) {
        // Reads the type at the holder's absolute adapter position and clears drawables only when
        // it equals formerLoginType.
        val currentLoginType = membershipList[holder.absoluteAdapterPosition]
        if (formerLoginType != currentLoginType) {
            return
        }
        holder.button.apply {
            // Removes all four compound drawables, not only the end marker set by
            // setAllFormerLoginTypeViewChanges.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            compoundDrawablePadding = 0
        }
    }

    private fun setAllFormerLoginTypeViewChanges(button: Button) {
        // Puts ic_login_member_type in the end (right) slot, with 8dp of drawable padding
        // converted to pixels.
        button.setCompoundDrawablesWithIntrinsicBounds(0,
            0,
            R.drawable.ic_login_member_type, 0)
        button.compoundDrawablePadding = 8F.dpToPx().toInt()
    }

    private fun sortDisplayPriority(membershipList: MutableList<Int>, comparator: Comparator<Int>) {
        ToyLog.d(AUTHENTICATION, "setMembershipList :${membershipList}")
        // An empty list is only logged, and nothing is sorted.
        if (membershipList.isNullOrEmpty()) {
            ToyLog.d(AUTHENTICATION, "membershipList is null")
            return
        }

        // Sorting only runs when there are at least two elements.
        if (membershipList.size >= 2) {
            Collections.sort(membershipList, comparator)
        }
    }
}
