package kr.co.callalin.npaccount.sns.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The answer to removing a member from a guild chat (NXPKickFromKakaoGuildChatRequest).
 */
class NXPRemoveKakaoGuildChatUserResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag)
