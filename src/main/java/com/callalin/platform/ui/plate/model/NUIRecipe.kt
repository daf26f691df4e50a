/*
 * Models the entries of a plate as a closed set of recipe types. Each entry has a display title, a
 * drawable icon fixed at construction and the type string it was created from, stored as code. The
 * companion's createWithMeta turns a type string and a metadata map into one concrete subclass.
 * Simple types are built directly, types that need metadata are handed to factory objects, and any
 * string it does not recognise becomes NotImplemented. GameInfo and the three URL variants pick
 * their icon from an enum through exhaustive when expressions.
 */
package com.callalin.platform.ui.plate.model

import androidx.annotation.DrawableRes
import com.callalin.platform.ui.R
import java.util.UUID

/**
 * Because the constructor is private and the class is sealed, only the nested data classes below
 * can extend it. Title and code are open so each data class can redeclare them as its own
 * constructor properties. That puts them into equals, hashCode and copy. Icon is not open, so it
 * is set only through the super call.
 */
sealed class NUIRecipe private constructor(
    open val title: String,
    @DrawableRes val icon: Int,
    open val code: String
) {
    /**
     * Each instance gets a fresh random id. Because id is declared in the body and not in the data
     * class constructors, equals and hashCode ignore it. Two Notice("A", "n") values compare equal
     * but have different ids. copy() runs the constructor again, so the copy also gets a new id.
     */
    val id: UUID = UUID.randomUUID()

    data class Notice(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_notice, code)

    data class BatchNotice(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_batch_notice, code)

    data class Probability(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_probability, code)

    data class Faq(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_faq, code)

    data class Terms(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_terms, code)

    data class Account(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_account, code)

    /**
     * This type and NexonCustomerCenter share the support icon, so they differ only by class and
     * code.
     */
    data class CustomerCenter(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_support, code)

    data class NexonCustomerCenter(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_support, code)

    /**
     * The icon is derived from rating, so GameInfo(..., rating = GameRating.Y15, ...) shows
     * ic_baseplate_rating_15. The when has no else branch, so a new GameRating constant fails to
     * compile until a branch is added here.
     */
    data class GameInfo(
        override val title: String,
        val jsonString: String,
        val rating: GameRating,
        override val code: String
    ) :
        NUIRecipe(
            title,
            when (rating) {
                GameRating.ALL -> R.drawable.ic_baseplate_rating_all
                GameRating.Y12 -> R.drawable.ic_baseplate_rating_12
                GameRating.Y15 -> R.drawable.ic_baseplate_rating_15
                GameRating.JUVENILES -> R.drawable.ic_baseplate_rating_juveniles
                GameRating.TEST -> R.drawable.ic_baseplate_rating_test
            }, code
        )

    /**
     * Url, UrlBypass and UrlExternal map UrlIconType to icons in the same way. A new UrlIconType
     * constant needs a branch in all three. For example, type = PAYMENT gives
     * ic_baseplate_payment.
     */
    data class Url(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) :
        NUIRecipe(
            title,
            when (type) {
                UrlIconType.LINK -> R.drawable.ic_baseplate_link
                UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
                UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
                UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
                UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
                UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
                UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
            }, code
        )


    data class GameDataBackUp(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_backup, code)

    data class GameDataRestore(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_restore, code)

    /**
     * jsonString holds the whole metadata map, which createWithMeta serialises when it builds this
     * type.
     */
    data class Meta(override val title: String, val jsonString: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_meta, code)

    data class PushSetting(
        override val title: String,
        val pushLabel: String,
        val smsLabel: String,
        val nightPushLabel: String,
        val emailLabel: String,
        override val code: String
    ) :
        NUIRecipe(title, R.drawable.ic_baseplate_push, code)

    data class Today(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_today, code)

    /**
     * meta is a Map<String, String>, while createWithMeta receives a Map<String, Any>.
     * CommunityFactory therefore has to hand over a map with String values to build this type.
     */
    data class Community(
        override val title: String,
        val meta: Map<String, String>,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_community, code)

    /**
     * This type and GlobalAccountDeletion share the same unregister icon and are told apart only
     * by class and code.
     */
    data class KRPCAccountDeletion(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_nexon_unregister, code)

    data class GlobalAccountDeletion(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_nexon_unregister, code)

    data class KakaoAccount(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_kakao, code)

    /**
     * This is the fallback for unrecognised type strings. It reuses the Meta icon, so on screen it
     * looks the same as a Meta entry.
     */
    data class NotImplemented(override val title: String, override val code: String) :
        NUIRecipe(title, R.drawable.ic_baseplate_meta, code)

    /**
     * This type has the same fields and icon mapping as Url and differs only by its class.
     */
    data class UrlBypass(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) :
        NUIRecipe(
            title,
            when (type) {
                UrlIconType.LINK -> R.drawable.ic_baseplate_link
                UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
                UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
                UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
                UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
                UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
                UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
            }, code
        )

    /**
     * This type has the same fields and icon mapping as Url and differs only by its class.
     */
    data class UrlExternal(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title,
        when (type) {
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        }, code
    )

    data class UserConsentList(
        override val title: String,
        val jsonString: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_user_consent, code)

    data class NexonOpenAPIPolicy(
        override val title: String,
        val openApiLabel: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_api, code)

    companion object {
        // Because the function is internal, it can be called only inside this module. The type
        // string is compared against each NUIRecipeConstants entry's type in order, and the first
        // match wins. The same string is also stored as code, so the result records where it came
        // from. For example, the FAQ constant's string gives Faq(title, code = that string), while
        // an unknown "xyz" gives NotImplemented(title, "xyz"). meta is read only by the Meta
        // branch and the factory branches.
        internal fun createWithMeta(
            type: String,
            title: String,
            meta: Map<String, Any>
        ): NUIRecipe {
            return when (type) {
                NUIRecipeConstants.BATCH_NOTICE.type -> BatchNotice(title = title, code = type)
                NUIRecipeConstants.NOTICE.type -> Notice(title = title, code = type)
                NUIRecipeConstants.FAQ.type -> Faq(title = title, code = type)
                NUIRecipeConstants.TERMS.type -> Terms(title = title, code = type)
                NUIRecipeConstants.ACCOUNT.type -> Account(title = title, code = type)
                NUIRecipeConstants.CUSTOMER_CENTER.type -> CustomerCenter(
                    title = title,
                    code = type
                )
                NUIRecipeConstants.NEXON_CUSTOMER_CENTER.type -> NexonCustomerCenter(
                    title = title,
                    code = type
                )
                // Building GameInfo needs a GameRating and a jsonString from meta, so the work is
                // left to GameInfoFactory.
                NUIRecipeConstants.GAME_INFO.type -> GameInfoFactory.create(
                    title = title,
                    meta = meta,
                    code = type
                )
                // All three URL type strings go to one factory. The arguments are passed by
                // position, and type fills both the first and the last slot.
                NUIRecipeConstants.URL.type,
                NUIRecipeConstants.URL_EXTERNAL.type,
                NUIRecipeConstants.URL_BYPASS_AUTH.type -> UrlRecipeFactory.create(
                    type,
                    title,
                    meta,
                    type
                )
                NUIRecipeConstants.DATA_BACKUP.type -> GameDataBackUp(title = title, code = type)
                NUIRecipeConstants.DATA_RESTORE.type -> GameDataRestore(title = title, code = type)
                // The entire meta map is serialised here, with no keys filtered out.
                NUIRecipeConstants.META.type -> Meta(
                    title = title,
                    jsonString = meta.toJsonString(),
                    code = type
                )
                NUIRecipeConstants.PUSH_SETTING.type -> PushSettingFactory.create(
                    meta = meta,
                    title = title,
                    code = type
                )
                NUIRecipeConstants.TODAY.type -> Today(title = title, code = type)
                NUIRecipeConstants.PROBABILITY.type -> Probability(title = title, code = type)
                NUIRecipeConstants.COMMUNITY.type -> CommunityFactory.create(
                    meta = meta,
                    title = title,
                    code = type
                )
                NUIRecipeConstants.KRPC_ACCOUNT_DELETION.type -> KRPCAccountDeletion(
                    title = title,
                    code = type
                )
                NUIRecipeConstants.GLOBAL_ACCOUNT_DELETION.type -> GlobalAccountDeletion(
                    title = title,
                    code = type
                )
                NUIRecipeConstants.KAKAO_ACCOUNT.type -> KakaoAccount(title = title, code = type)
                NUIRecipeConstants.USER_CONSENT_LIST.type -> UserConsentListFactory.create(
                    meta = meta,
                    code = type,
                    title = title
                )
                NUIRecipeConstants.NEXON_OPEN_API_POLICY.type -> NexonOpenApiFactory.create(
                    meta = meta,
                    code = type,
                    title = title
                )
                else -> NotImplemented(title = title, code = type)
            }
        }
    }

    /**
     * Each constant selects an icon in Url, UrlBypass and UrlExternal.
     */
    enum class UrlIconType {
        LINK,
        SUGGESTION,
        BALANCE,
        ERROR_REPORT,
        PAYMENT,
        COMPANY,
        GUIDE
    }

    /**
     * Each constant selects a rating icon for GameInfo.
     */
    enum class GameRating {
        ALL,
        Y12,
        Y15,
        JUVENILES,
        TEST
    }
}
