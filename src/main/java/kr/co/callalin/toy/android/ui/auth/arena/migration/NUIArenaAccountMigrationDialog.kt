/*
 * A navigation dialog that runs the arena account migration flow. It starts at a notice fragment
 * built from the bundle arguments and reports the outcome through Callback. newInstance packs the
 * previous account's data, the token, the provider code and a theme into arguments, and
 * onCreateRootFragment reads them back. Each fragment navigated to gets the shared
 * fragmentCallback. Reaching the completion fragment sets didCompleteMigration, which decides
 * whether a close or a back press counts as success or as a user cancel. Both dispatch helpers
 * clear callback after calling it, so only the first outcome reaches the caller unless callback is
 * assigned again.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import com.callalin.core.auth.AuthErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.NUIFragmentCallback
import com.callalin.platform.ui.base.NUINavigationDialogBase
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationCompletionFragment
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationNoticeFragment

/**
 * 아레나 계정 이관 로그인 다이얼로그 클래스입니다.
 */
internal class NUIArenaAccountMigrationDialog: NUINavigationDialogBase() {

    companion object {
        const val TAG = "NUIArenaAccountMigrationDialog"

        /**
         * newInstance and onCreateRootFragment share these keys. If the two disagree, the root
         * fragment gets empty strings or 0.
         */
        const val KEY_PREV_GUID = "prevGuid"            // 이전 계정의 GUID
        const val KEY_PREV_MEMBER_ID = "prevMemberID"   // 이전 계정의 회원 ID
        const val KEY_PREV_MEMBER_TYPE = "prevMemberType" // 이전 계정의 회원 유형
        const val KEY_MIGRATION_TOKEN = "migrationToken" // 계정 이전에 필요한 토큰
        const val KEY_ACCOUNT_EMAIL = "accountEmail"   // 현재 계정의 이메일
        const val KEY_TPA_EMAIL = "tpaEmail"            // 현재 계정의 tpa 이메일
        const val KEY_CURRENT_PROVIDER_CODE = "currentProviderCode" // 현재 계정의 프로바이더 코드

        @JvmStatic
        fun newInstance(activity: Activity, prevGuid: String, prevMemberID: String, prevMemberType: Int, token: String, currentProviderCode: Int): NUIArenaAccountMigrationDialog {
            val dialog = NUIArenaAccountMigrationDialog()
            dialog.arguments = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putString(KEY_PREV_GUID, prevGuid)
                putString(KEY_PREV_MEMBER_ID, prevMemberID)
                putInt(KEY_PREV_MEMBER_TYPE, prevMemberType)
                putString(KEY_MIGRATION_TOKEN, token)
                putInt(KEY_CURRENT_PROVIDER_CODE, currentProviderCode)
            }
            return dialog
        }
    }


    /**
     * Set once the completion fragment is navigated to, and never reset. From then on, closing and
     * back press report success instead of cancel.
     */
    private var didCompleteMigration: Boolean = false
    interface Callback {
        fun onComplete()
        fun onFailure(errorCode: Int, errorMessage: String?)
    }

    /**
     * Cleared after the first dispatch, so onComplete or onFailure fires at most once per
     * assignment.
     */
    var callback: Callback? = null

    override fun onCreateRootFragment(bundle: Bundle?): NUIFragment {
        // With no arguments, an empty bundle is used, so the strings become "" and the ints become
        // 0 instead of failing.
        val data = bundle ?: Bundle.EMPTY

        return NUIArenaAccountMigrationNoticeFragment.newInstance(
            data.getString(KEY_PREV_GUID) ?: "",
            data.getString(KEY_PREV_MEMBER_ID) ?: "",
            data.getString(KEY_MIGRATION_TOKEN) ?: "",
            data.getInt(KEY_PREV_MEMBER_TYPE),
            data.getInt(KEY_CURRENT_PROVIDER_CODE))
    }

    /**
     * Reports the result before dismissing. Because reporting clears callback, any later dispatch
     * from this dialog finds it null and reports nothing.
     */
    private val fragmentCallback = object : NUIFragmentCallback {
        override fun onSuccess(result: Any) {
            dispatchSuccessResult()
            dismiss()
        }

        override fun onFailure(error: NUIError) {
            dispatchFailResult(error.code, error.message)
            dismiss()
        }
    }

    /**
     * Hooks each fragment before delegating to the base class, so fragments opened later in the
     * flow report through the same callback.
     */
    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        if (fragment is NUIFragment) {
            fragment.setFragmentCallback(fragmentCallback)
        }
        // Marks completion as the completion fragment is being shown, before super.navigate runs.
        if (fragment is NUIArenaAccountMigrationCompletionFragment) {
            didCompleteMigration = true
        }

        super.navigate(fragment, addToBackStack)
    }

    /**
     * A close before completion reports AuthErrorCode.UserCancel with a localized cancel message.
     * A close after completion reports success.
     */
    override fun willCloseDialog(
        source: CloseEventSource,
        fragment: Fragment?
    ) {
        if (didCompleteMigration) {
            dispatchSuccessResult()
        } else {
            dispatchFailResult(
                errorCode = AuthErrorCode.UserCancel.value,
                errorMessage = NUILocaleManager.getString(
                    applicationContext,
                    R.string.npres_logincancel
                )
            )
        }
    }

    /**
     * After completion, back reports success but skips super, so this handler does not close the
     * dialog. Before completion, the base back handling runs.
     */
    override fun onBackPressed() {
        if (didCompleteMigration) {
            dispatchSuccessResult()
        } else {
            super.onBackPressed()
        }
    }

    private fun dispatchSuccessResult() {
        callback?.onComplete()
        callback = null
    }

    /**
     * The error code and message are passed on as they are, and the message may be null.
     */
    private fun dispatchFailResult(errorCode: Int, errorMessage: String?) {
        callback?.onFailure(errorCode, errorMessage)
        callback = null
    }

}
