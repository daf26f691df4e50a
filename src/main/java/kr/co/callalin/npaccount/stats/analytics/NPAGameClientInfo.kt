package kr.co.callalin.npaccount.stats.analytics

/**
 * What the game tells the analytics engine at initialize: its service, the device's id (mid), the
 * host the logs go to (regionDomain; none: they stay queued), its custom settings and locale.
 */
class NPAGameClientInfo {
    @JvmField var serviceId: String? = null
    @JvmField var mid: String? = null
    @JvmField var regionDomain: String? = null
    @JvmField var customConfig: MutableMap<String, Any>? = null
    @JvmField var appLocale: String? = null
    @JvmField var toyVersion: String? = null
}
