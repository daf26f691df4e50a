package com.callalin.platform.stat.analytics.feature.infouser

/**
 * The fields the game assigned to its user (assignInfoUser), sent as info_user in the SDK's own
 * logs.
 */
object NPAInfoUser {
    private val fields = LinkedHashMap<String, Any>()

    @JvmStatic
    fun getInstance() = this

    @Synchronized
    fun assign(key: String, value: Any) {
        fields[key] = value
    }

    @Synchronized
    fun clear() = fields.clear()

    @Synchronized
    fun makeUpInfoUser(): Map<String, Any>? = if (fields.isEmpty()) null else LinkedHashMap(fields)
}
