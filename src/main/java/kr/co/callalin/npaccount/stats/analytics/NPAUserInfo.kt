package kr.co.callalin.npaccount.stats.analytics

/**
 * The signed-in user, sent in the header of every log while it is set.
 */
data class NPAUserInfo(
    var accountNo: String? = null,
    var sessionId: String? = null,
    var guid: String? = null,
    var npsn: Long? = null,
    var umk: String? = null,
    var nexonSn: Long? = null,
    var nexonSnType: String? = null,
    var tpaType: String? = null,
) {
    /**
     * The header fields of this user; absent values are left out.
     */
    fun info(): Map<String, Any> = listOf(
        "accountno" to accountNo,
        "usersessionid" to sessionId,
        "guid" to guid,
        "npsn" to npsn,
        "umkey" to umk,
        "nexonsn" to nexonSn,
        "nexonsntype" to nexonSnType,
        "tpatype" to tpaType,
    ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
