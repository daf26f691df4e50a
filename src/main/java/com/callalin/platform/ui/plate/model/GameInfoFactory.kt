/*
 * Builds a GameInfo recipe that carries the whole meta map, as passed through toJsonString, plus a
 * rating chosen from game_rating_type.
 */
package com.callalin.platform.ui.plate.model

/**
 * 게임 정보 항목을 생성하는 팩토리 클래스입니다.
 */
internal object GameInfoFactory {
    fun create(title: String, meta: Map<String, Any>, code: String): NUIRecipe.GameInfo {
        val customButtonJsonData = toJsonString(input = meta)
        // A missing key still matches here: toString on null yields "null", which falls back to
        // ALL like any unlisted value.
        val gameRating = when (meta["game_rating_type"].toString()) {
            "RATING_ALL" -> NUIRecipe.GameRating.ALL
            "RATING_TEST" -> NUIRecipe.GameRating.TEST
            "RATING_12" -> NUIRecipe.GameRating.Y12
            "RATING_15" -> NUIRecipe.GameRating.Y15
            "RATING_YOUTH_UNAVAILABLE" -> NUIRecipe.GameRating.JUVENILES
            else -> NUIRecipe.GameRating.ALL
        }
        return NUIRecipe.GameInfo(
            title = title,
            jsonString = customButtonJsonData,
            rating = gameRating,
            code = code
        )
    }
}
