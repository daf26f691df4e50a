package com.callalin.platform.ui.community.models

/**
 * 커뮤니티 게시물(글): read from the community server's thread JSON (NXPCommunityThread) for the
 * home's thread list and a board's threads.
 */
data class NUICommunityThread(
    val threadId: Long = 0L,
    val boardId: Long = 0L,
    val boardTitle: String? = null,
    val title: String? = null,
    val headlineName: String? = null,
    val user: User? = null,
    val createDate: Long = 0L
) {
    /** 작성자 */
    data class User(val userId: Long = 0L, val nickname: String? = null)
}
