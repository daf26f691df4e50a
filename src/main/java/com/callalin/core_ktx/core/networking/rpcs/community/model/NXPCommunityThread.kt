package com.callalin.core_ktx.core.networking.rpcs.community.model

/**
 * 게시물(글) 모델: the board it stands on, its title and headline, the writer and the time it was
 * written (epoch seconds, as the thread list's date text reads it).
 */
data class NXPCommunityThread(
    val threadId: Long = 0L,
    val boardId: Long = 0L,
    val boardTitle: String? = null,
    val title: String? = null,
    val headlineName: String? = null,
    val user: NXPCommunityUser? = null,
    val createDate: Long = 0L
)
