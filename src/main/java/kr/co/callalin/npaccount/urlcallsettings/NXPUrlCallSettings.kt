package kr.co.callalin.npaccount.urlcallsettings

/**
 * A placement's URL call setting: the link (url) and how it opens (type, NXPUrlCallSettingsType).
 */
class NXPUrlCallSettings {
    @JvmField
    var placementId: String = ""

    @JvmField
    var url: String? = null

    @JvmField
    var type: Int = 0
}
