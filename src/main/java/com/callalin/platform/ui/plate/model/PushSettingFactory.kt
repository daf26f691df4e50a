/*
 * Builds a PushSetting recipe whose push, SMS, night push and email labels each come from their
 * own button_name meta key.
 */
package com.callalin.platform.ui.plate.model

/**
 * 푸시/SMS/이메일 수신 동의 설정을 생성하는 팩토리 클래스입니다.
 */
internal object PushSettingFactory {
    fun create(
        title: String,
        meta: Map<String, Any>,
        code: String,
    ): NUIRecipe.PushSetting {
        // Each absent key yields an empty label rather than failing, so partial meta still builds
        // a recipe.
        return NUIRecipe.PushSetting(
            title = title,
            pushLabel = meta["push_button_name"]?.toString() ?: "",
            smsLabel = meta["sms_button_name"]?.toString() ?: "",
            nightPushLabel = meta["night_push_button_name"]?.toString() ?: "",
            emailLabel = meta["email_button_name"]?.toString() ?: "",
            code = code,
        )
    }
}
