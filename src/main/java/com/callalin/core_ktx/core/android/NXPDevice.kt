package com.callalin.core_ktx.core.android

object NXPDevice {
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
    var appSetScope = -1

    fun setAppSetIdInfo(scope: Int, idValue: String) {
        appSetScope = scope
        appSetId = idValue
    }
}
