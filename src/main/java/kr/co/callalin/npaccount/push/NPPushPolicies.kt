/*
 * Holds push notification settings as an ad policy, a night policy and per-game policies keyed by
 * policy key, read from and written to JSON through NXPJsonUtil. The enable setters change an
 * existing policy in place, or create one when none exists yet.
 */
package kr.co.callalin.npaccount.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NPPushPolicies(
    var adPolicy: NPPushPolicy? = null,
    var nightPolicy: NPPushPolicy? = null,
    val gamePolicies: MutableMap<String, NPPushPolicy> = mutableMapOf(),
) {

    companion object {

        @JvmStatic
        fun from(jsonString: String): NPPushPolicies {
            // If parsing returns null, this gives an empty instance, so callers never get null.
            return NXPJsonUtil.fromObject(jsonString, NPPushPolicies::class.java) ?: NPPushPolicies()
        }
    }

    fun setEnableAdPolicy(enable: Boolean): Unit = adPolicy?.let { it.enable = enable }
        ?: run { adPolicy = NPPushPolicy("1", enable) }

    fun setEnableNightPolicy(enable: Boolean): Unit = nightPolicy?.let { it.enable = enable }
        ?: run { nightPolicy = NPPushPolicy("2", enable) }

    fun setGamePolicy(policy: NPPushPolicy) {
        // Replaces any earlier policy that has the same key.
        gamePolicies[policy.key] = policy
    }

    fun setGamePolicyEnable(key: String, enabled: Boolean) =
        gamePolicies[key]?.let { it.enable = enabled }
            ?: run { gamePolicies[key] = NPPushPolicy(key = key, enable = enabled) }

    fun getGamePolicy(key: String): NPPushPolicy? {
        return gamePolicies[key]
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    fun getGamePolicyList(): List<NPPushPolicy> = gamePolicies.values.toList()
}
