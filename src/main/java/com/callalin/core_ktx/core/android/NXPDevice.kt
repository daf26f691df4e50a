package com.callalin.core_ktx.core.android

object NXPDevice {
    @JvmStatic
    fun getInstance() = this

    /**
     * 앱셋 ID 값
     */
    var appSetId: String? = null
        get() {
            // Reads never return null: an unset id comes back as an empty string.
            if (field == null) {
                return ""
            }
            return field
        }

    /**
     * 앱셋 ID 생성 ID 영역 값
     */
    var appSetIdScope = -1

    fun setAppSetIdInfo(scope: Int, idValue: String) {
        appSetIdScope = scope
        appSetId = idValue
    }
}
