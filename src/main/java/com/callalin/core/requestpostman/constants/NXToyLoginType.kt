package com.callalin.core.requestpostman.constants

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
enum class NXToyLoginType(val value: Int) {
    /**
     * Codes are not contiguous, so map from an int with valueOrNullOf, never by ordinal.
     */
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),
    LoginTypeNXCom(1),
    LoginTypeNXKR(2),
    LoginTypeNaverChannel(3),
    LoginTypeEmail(4),
    LoginTypeNXOneId(6),
    LoginTypeMapleId(7),
    LoginTypeNXNet(8),
    LoginTypeNXJapan(9),
    LoginTypeMapleUniverse(10),
    LoginTypeFaceBook(101),
    LoginTypeTwitter(102),
    LoginTypeGoogle(103),
    LoginTypeNaver(104),
    LoginTypeNXArena(107),
    LoginTypePSN(108),
    LoginTypeSteam(109),
    LoginTypeApple(110),
    LoginTypeXbox(111),
    LoginTypeNintendo(112),
    LoginTypeNexonPlay(113),
    LoginTypeKakao(9001),
    LoginTypePlayPark(9002),
    LoginTypeLine(9003),
    LoginTypeVKontakte(9004),
    LoginTypeAmazon(9005),
    LoginTypeBeanfun(9006),
    LoginTypePlayNow(9996),
    LoginTypeGameCenter(9998),
    LoginTypeGuest(9999);


    companion object {
        /**
         * Unknown codes become null and fall through to true. Only not-logged-in, default, guest
         * and PlayNow are excluded.
         */
        @JvmStatic
        fun isMainProviderType(loginType: Int): Boolean {
            val loginTypeEnum = valueOrNullOf(loginType)

            return when (loginTypeEnum) {
                LoginTypeNotLogined, LoginTypeDefault, LoginTypeGuest, LoginTypePlayNow -> false
                else -> true
            }
        }

        /**
         * Null, unknown, NotLogined, Default, VKontakte and Amazon all give false.
         */
        @JvmStatic
        fun isValidLoginType(loginType: Int?): Boolean {
            val loginType = valueOrNullOf(loginType)
            // VKontakte and Amazon are not accepted here
            return when (loginType) {
                LoginTypeGuest, LoginTypePlayNow, LoginTypeNXCom, LoginTypeNaverChannel, LoginTypeEmail,
                LoginTypeNXOneId, LoginTypeMapleId, LoginTypeNXNet, LoginTypeFaceBook, LoginTypeTwitter,
                LoginTypeGoogle, LoginTypeNaver, LoginTypeKakao, LoginTypePlayPark, LoginTypeGameCenter,
                LoginTypeNXArena, LoginTypeApple, LoginTypeNXJapan, LoginTypeLine, LoginTypeMapleUniverse,
                LoginTypePSN, LoginTypeSteam, LoginTypeXbox, LoginTypeNintendo, LoginTypeNexonPlay, LoginTypeBeanfun -> true
                else -> false
            }
        }

        /**
         * Like valueOrNullOf, but a code with no entry gives LoginTypeNotLogined, never null.
         */
        @JvmStatic
        fun convertIntLoginTypeToEnumLoginType(value: Int): NXToyLoginType = valueOrNullOf(value) ?: LoginTypeNotLogined

        /**
         * A null input always gives null, as does any code with no matching entry.
         */
        fun valueOrNullOf(value: Int?): NXToyLoginType? {
            val allValues = values()
            for (item in allValues) {
                if ((value != null) && (item.value == value)) {
                    return item
                }
            }
            return null
        }
    }
}
