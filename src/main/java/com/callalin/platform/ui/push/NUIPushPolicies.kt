/*
 * Holds push consent as an optional ad policy, an optional night policy and a map of further
 * policies keyed by their key string. Each setter updates an existing policy in place, or creates
 * one with the matching key when it is absent. from and toString convert to and from JSON through
 * NXPJsonUtil, falling back to an empty instance or "{}".
 */
package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIPushPolicies(
    var adPolicy: NUIPushPolicy? = null,
    var nightPolicy: NUIPushPolicy? = null,

    val gamePolicies: MutableMap<String, NUIPushPolicy> = mutableMapOf(),
) {
    fun getGamePolicy(key: String): NUIPushPolicy? {
        return gamePolicies[key]
    }

    fun getGamePolicyList(): List<NUIPushPolicy> {
        val policies = gamePolicies.values
        return if (policies.isEmpty()) {
            ArrayList()
        } else {
            // Builds a separate list of the same policy objects, so later map changes don't show
            // in it.
            listOf(*policies.toTypedArray())
        }
    }

    internal fun putGamePolicy(value: NUIPushPolicy?) {
        if (value == null) return
        // A policy whose key is already stored replaces the old entry.
        gamePolicies[value.key] = value
    }

    fun setEnableAdPolicy(value: Boolean) {
        // The return inside let exits the whole function, so a new policy is built only when
        // adPolicy is null.
        adPolicy?.let {
            it.enable = value
            return
        }
        adPolicy = NUIPushPolicy(
            key = AD_PUSH_KEY,
            enable = value,
        )
    }

    fun setEnableNightPolicy(value: Boolean) {
        nightPolicy?.let {
            it.enable = value
            return
        }
        nightPolicy = NUIPushPolicy(
            key = NIGHT_PUSH_KEY,
            enable = value,
        )
    }

    fun setGamePolicyEnable(key: String, enabled: Boolean) {
        gamePolicies[key]?.let { it.enable = enabled }
            ?: run {
                gamePolicies[key] = NUIPushPolicy(key = key, enable = enabled)
            }
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    companion object {
        const val AD_PUSH_KEY = "1"
        const val NIGHT_PUSH_KEY = "2"

        @JvmStatic
        fun from(jsonString: String): NUIPushPolicies {
            return NXPJsonUtil.fromObject(jsonString, NUIPushPolicies::class.java) ?: NUIPushPolicies()
        }
    }
}
