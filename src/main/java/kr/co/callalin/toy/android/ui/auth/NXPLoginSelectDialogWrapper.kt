/*
 * Shows the login selector dialog and passes its result to a listener that the caller sets first.
 * It works like the account menu wrapper but does not log. Each call builds a new
 * NUILoginSelectDialog from the membership list, the former login type, an option flag and a new
 * delegate, and shows it under a fixed tag.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.auth.loginselector.NUILoginSelectDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.toy.listener.NPListener

/**
 * @suppress
 * 로그인 셀렉터 레이아웃을 표시하는 다이얼로그 Wrapper 클래스입니다.
 */
class NXPLoginSelectDialogWrapper {
    /**
     * The callback reads this through the wrapper at result time, so it must be set before the
     * user finishes. A null listener drops the result.
     */
    var resultListener: NPListener? = null
    /**
     * 로그인 셀렉터를 표시합니다.
     * @param activity 로그인 셀렉터를 표시할 Activity
     * @param useMembershipList 활성화할 회원 유형 목록
     * @param formerLoginType 이전 로그인 회원 유형
     */
    fun showLoginSelectDialog(activity: Activity, useMembershipList: List<Int>, formerLoginType: Int) {
        // This is fetched on each call, so the dialog uses the option value current at show time.
        val useNexonCI =  NPOptionManager.getInstance().options.useNexonCI()

        NUILoginSelectDialog
            .newInstance(
                activity = activity,
                useMembershipList = useMembershipList,
                formerLoginType = formerLoginType,
                useNexonCI = useNexonCI,
                loginViewDelegate = NXPLoginViewDelegateImpl(),
                object : NUILegacyListener {
                    override fun onResult(result: NXToyResult) {
                        resultListener?.onResult(
                            result = result
                        )
                    }
                }
            )
            .showDialog(
                activity = activity,
                tag = "NUILoginSelectDialog"
            )
    }
}
