package app.network

import kotlinx.serialization.Serializable

/** The app settings CampaignStore keeps (forced NEXON login, locales with localized texts). */
@Serializable
data class KmmConfig(
    val forceNEXONLogin: Boolean? = null,
    val localizedLocale: List<String>? = null
)
