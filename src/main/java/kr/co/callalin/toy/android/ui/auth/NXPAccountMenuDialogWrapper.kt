/*
 * Shows the account menu dialog and passes its result to a listener that the caller sets. The
 * caller assigns resultListener, then calls showAccountMenuDialog. Each call builds a new
 * NUIAccountMenuDialog from the given membership list, the former login type, an option flag and a
 * new NXPLoginViewDelegateImpl. Its one legacy callback logs an integration-test event and passes
 * the NXToyResult on unchanged.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.toy.listener.NPListener

/**
 * @suppress
 * 계정 정보 메뉴 레이아웃을 표시하는 다이얼로그 Wrapper 클래스입니다.
 */
class NXPAccountMenuDialogWrapper {
    /**
     * The callback reads this when the dialog reports, not when it is shown, so a listener set or
     * cleared while the dialog is open still takes effect. If it is null, the result is logged and
     * then dropped.
     */
    var resultListener: NPListener? = null

    /**
     * 계정 정보 메뉴 다이얼로그를 표시합니다.
     * @param activity 계정 정보 메뉴 레이아웃을 표시할 Activity
     */
    fun showAccountMenuDialog(activity: Activity, useMembershipList: List<Int>, formerLoginType: Int) {
        // This is read again on every call, so a changed option applies to the next dialog shown.
        val useNexonCI =
            NPOptionManager.getInstance().options.useNexonCI()

        NUIAccountMenuDialog
            .newInstance(activity = activity,
                useMembershipList = useMembershipList,
                formerLoginType = formerLoginType,
                useNexonCI = useNexonCI,
                loginViewDelegate = NXPLoginViewDelegateImpl(),
                object : NUILegacyListener {
                    override fun onResult(result: NXToyResult) {
                        // The log entry is written before the listener is called, even when no
                        // listener is set.
                        ToyLog.it(Authentication.SHOW_ACCOUNT_MENU, NXPIntegrationTestCode.ChangeAccount, "changeAccount completed")
                        resultListener?.onResult(
                            result = result
                        )
                    }
                }
            )
            .showDialog(
                activity = activity,
                tag = "NUIAccountMenuDialog"
            )
    }
}
