/*
 * Describes one community banner: image URLs, link target, exposure window and OS type, plus link
 * kinds with numeric codes.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPCommunityBanner(
    val title: String?,
    val verticalImageUrl: String?,
    val horizontalImageUrl: String?,
    val webImageUrl: String?,
    val linkType: String,
    val linkValue: String,
    val bannerId: Long,
    val exposureType: String,
    val startDate: String,
    val endDate: String,
    val osType: String
) {
    /**
     * 배너 이미지가 둘다 없는경우 empty배너
     */
    fun isEmptyBanner(): Boolean {
        // A null URL makes its side false, so only two non-null empty strings return true.
        return horizontalImageUrl?.isEmpty() == true && verticalImageUrl?.isEmpty() == true
    }

    enum class LinkType(private val value: Int) {
        WEB_LINK(0),
        THREAD(1),
        BOARD(2),
        META(3),
        CUSTOM_VIEW(4),
        TAB(5),
        INSIGN_AUTH(6),
        NONE(999);

        companion object {
            /**
             * Exact, case-sensitive match on constant name; unknown names return null.
             */
            fun valueOrNullOf(name: String): LinkType? {
                for (type in values()) {
                    if (type.name == name) {
                        return type
                    }
                }
                return null
            }
        }

        /**
         * Returns the numeric code as text, e.g. NONE gives "999".
         */
        fun getValue(): String {
            return value.toString()
        }
    }
}
