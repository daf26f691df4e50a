package com.callalin.core.push.result.v2

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * The push server's answer to NXPGetPolicyRequest: the toy's push policies ("push", ad and night
 * push by key) and the game's own ("kind"), each keyed by policy key.
 */
class NXToyGetPolicyResult(
    val push: Policies? = null,
    val kind: Policies? = null,
) : NXPResponse {

    class Policies(val policies: Map<String, Policy>? = null)

    class Policy(val enable: Boolean? = null, val name: String? = null, val category: Category? = null)

    class Category(@JvmField val categoryId: String? = null, @JvmField val title: String? = null)
}
