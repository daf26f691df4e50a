package kr.co.callalin.toy.android.ui.auth.arena.migration

/**
 * 마이그레이션 정보를 나타내는 데이터 클래스
 * @param currentUser 현재 사용자 정보
 * @param prevUser 이전 사용자 정보
 * @param migrationNoticeLinkUrlString 마이그레이션 안내 링크 문자열
 */
data class NUIMigrationNoticeInfo(
    val currentUser: NUICurrentUser,
    val prevUser: NUIPrevUser,
    val migrationNoticeLinkUrlString: String
) {
    /**
     * Email defaults to an empty string, so a current user can be built from the provider code
     * alone.
     */
    data class NUICurrentUser(val providerCode: Int, val email: String = "")

    /**
     * 이전 사용자 정보 데이터 클래스
     * @param lastAccessDate 마지막 접근 날짜 문자열
     */
    data class NUIPrevUser(val lastAccessDate: String)
}
