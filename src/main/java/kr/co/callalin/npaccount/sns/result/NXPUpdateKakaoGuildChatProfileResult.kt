package kr.co.callalin.npaccount.sns.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The answer to updating the member's guild chat profile (NXPUpdateKakaoGuildChatProfileRequest).
 */
class NXPUpdateKakaoGuildChatProfileResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag)
