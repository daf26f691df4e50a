package kr.co.callalin.npaccount.sns.result

import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo

/**
 * The messenger friends linked to game accounts (NXPKakaoSocialManager.getFriends).
 */
class NXPKakaoFriendsResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var friends: List<NXPKakaoFriendInfo>? = null

        @JvmField
        var totalCount: Int = 0

        @JvmField
        var hasNext: Boolean = false
    }
}
