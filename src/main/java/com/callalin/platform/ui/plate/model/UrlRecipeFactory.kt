/*
 * Turns meta into one of three URL recipes: parseUrlData joins url with url_query and picks an
 * icon, then create chooses the recipe class by type. Parsing runs before the type check, so every
 * call reads the meta keys even when the type is unmatched.
 */
package com.callalin.platform.ui.plate.model

/**
 * URL 관련 정보를 계산하는 공통 로직
 */
internal object UrlRecipeFactory {
    /**
     * URL 데이터를 추출하고 파싱하는 공통 로직
     */
    private fun Map<String, Any>.parseUrlData(): Pair<String, NUIRecipe.UrlIconType> {
        // An empty or missing url yields "" even when a query is present.
        val rawUrl = this["url"]?.toString()
        val query = this["url_query"]?.toString()

        // URL 조합: baseUrl + "?" + queryString
        val urlText = if (rawUrl.isNullOrEmpty()) {
            ""
        } else if (query.isNullOrEmpty()) {
            rawUrl
        } else {
            // Strips a trailing ? from the url and a leading one from the query so exactly one
            // separator remains, e.g. "a/b?" and "?x=1" give "a/b?x=1".
            rawUrl.removeSuffix("?") + "?" + query.removePrefix("?")
        }

        // URL 아이콘 매핑
        val urlIconType = when (this["icon_type"]?.toString()) {
            "SUGGESTION" -> NUIRecipe.UrlIconType.SUGGESTION
            "PAYMENT_INFORMATION" -> NUIRecipe.UrlIconType.PAYMENT
            "BALANCE" -> NUIRecipe.UrlIconType.BALANCE
            "COMPANY_INTRODUCTION" -> NUIRecipe.UrlIconType.COMPANY
            "REPORT_ERROR" -> NUIRecipe.UrlIconType.ERROR_REPORT
            "GAME_GUIDE" -> NUIRecipe.UrlIconType.GUIDE
            "STANDARD" -> NUIRecipe.UrlIconType.LINK
            else -> NUIRecipe.UrlIconType.LINK
        }

        return urlText to urlIconType
    }

    /**
     * 타입에 따른 적절한 NUIRecipe를 생성
     */
    fun create(
        type: String,
        title: String,
        meta: Map<String, Any>,
        code: String
    ): NUIRecipe {
        val (url, iconType) = meta.parseUrlData()

        // Unmatched types become NotImplemented, carrying the type string where the other branches
        // carry code.
        return when (type) {
            NUIRecipeConstants.URL.type -> NUIRecipe.Url(
                title = title,
                url = url,
                type = iconType,
                code = code
            )
            NUIRecipeConstants.URL_EXTERNAL.type -> NUIRecipe.UrlExternal(
                title = title,
                url = url,
                type = iconType,
                code = code
            )
            NUIRecipeConstants.URL_BYPASS_AUTH.type -> NUIRecipe.UrlBypass(
                title = title,
                url = url,
                type = iconType,
                code = code
            )
            else -> NUIRecipe.NotImplemented(title = title, code = type)
        }
    }
}
