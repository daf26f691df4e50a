/*
 * Builds the open API policy recipe, taking its button label from nx_open_api_button_name and
 * using an empty string when that key is absent.
 */
package com.callalin.platform.ui.plate.model

/**
 * 넥슨 오픈 API 이용정책 정보를 생성하는 팩토리 클래스입니다.
 */
internal object NexonOpenApiFactory {
    fun create(
        title: String,
        meta: Map<String, Any>,
        code: String,
    ): NUIRecipe.NexonOpenAPIPolicy {
        return NUIRecipe.NexonOpenAPIPolicy(
            title = title,
            openApiLabel = meta["nx_open_api_button_name"]?.toString() ?: "",
            code = code,
        )
    }
}
