package com.callalin.platform.ui.community.models

/**
 * A board's threads as NXPGetCommunityThreadsResponse gives them, read for the home's sub-board.
 */
data class NUICommunityThreadsInfo(
    val threads: List<NUICommunityThread> = emptyList(),
    val boardTitle: String? = null
)
