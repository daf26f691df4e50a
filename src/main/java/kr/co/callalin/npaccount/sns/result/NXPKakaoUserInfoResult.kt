package kr.co.callalin.npaccount.sns.result

import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo

/**
 * The messenger user of the signed-in account (NXPKakaoSocialManager.getUserInfo).
 */
class NXPKakaoUserInfoResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = NXPKakaoUserInfo()
}
