/*
 * Builds a UserConsentList recipe whose payload is the meta items value serialized by
 * NXPJsonUtil.toJsonString, or an empty string when items is absent.
 */
package com.callalin.platform.ui.plate.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * 수신 동의 정책 정보를 생성하는 팩토리 클래스
 */
internal object UserConsentListFactory {
    fun create(title: String, meta: Map<String, Any>, code: String): NUIRecipe.UserConsentList {
        val items = meta["items"]?.let {
            NXPJsonUtil.toJsonString(it)
        } ?: ""
        return NUIRecipe.UserConsentList(
            title = title,
            jsonString = items,
            code = code
        )
    }
}
