package kr.co.callalin.npaccount.board.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The answer of NPCommunity.getCommunityAlarmInfo: the number of new posts in the player's
 * community, or the error.
 */
class NXPCommunityAlarmInfoResult @JvmOverloads constructor(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null,
) : NXToyResult(errorCode, errorText, errorDetail) {
    var result: ResultSet = ResultSet()

    class ResultSet : NXClassInfo() {
        var newRecordNum = 0
    }
}
