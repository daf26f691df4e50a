/*
 * Builds a Community recipe, turning the meta link_type into a navigation key map that only
 * BOARD_ID and THREAD_ID fill.
 */
package com.callalin.platform.ui.plate.model

/**
 * 커뮤니티 정보를 매핑하기 위한 팩토리 클래스
 */
internal object CommunityFactory {
    fun create(title: String, meta: Map<String, Any>, code: String): NUIRecipe.Community {
        // A missing link_id becomes an empty string, so BOARD_ID without it maps boardId to "".
        val linkId = meta["link_id"]?.toString() ?: ""
        return NUIRecipe.Community(
            title = title,
            meta = when (meta["link_type"]) {
                "HOME" -> emptyMap()
                "BOARD_ID" -> mapOf("boardId" to linkId)
                "THREAD_ID" -> mapOf("threadId" to linkId)
                else -> emptyMap()
            },
            code = code
        )
    }
}
