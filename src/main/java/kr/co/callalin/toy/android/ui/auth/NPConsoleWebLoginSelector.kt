package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.auth.loginselector.web.NUIConsoleWebLoginSelector

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * 콘솔 웹 로그인 셀렉터
 * 웹 로그인 셀렉터 표시에 실패하면 기본 로그인 셀렉터를 표시합니다.
 */
@ExcludeFromDocs
class NPConsoleWebLoginSelector {

    /**
     * @param activity 로그인 셀렉터를 표시할 Activity
     * @param loginListener 로그인 결과를 전달할 리스너
     */
    fun show(activity: Activity, loginListener: (loginResult: ToyLoginResult) -> Unit) {
        // If the web selector reports failure, the default login selector opens on the same
        // activity. Its result is cast to ToyLoginResult, so the listener gets results from either
        // path.
        NUIConsoleWebLoginSelector().show(
            activity = activity,
            loginViewDelegate = NXPLoginViewDelegateImpl(),
            onFailed = {
                NXToyAuthManager.getInstance().showDefaultLoginSelector(
                    activity = activity,
                    resultListener = { loginResult ->
                        loginListener(loginResult as ToyLoginResult)
                    }
                )
            },
            loginListener = { loginResult ->
                loginListener(loginResult)
            }
        )
    }
}
