/*
 * Carries one in-app web request, which GSInAppWeb turns into a platform request.
 */
package kr.co.callalin.npaccount.web

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Data class equality and hashing use only url, because the other members are declared in the
 * body.
 */
data class GSInAppWebRequestInfo(var url: String = "") {
    var requestHeader: Map<String, String>? = mutableMapOf()
    val schemeActions: MutableMap<String, (String, String) -> Unit> = mutableMapOf()
    val webLinkURLs: MutableList<String> = mutableListOf()
    val inAppWebLinkURLs: MutableList<String> = mutableListOf()

    override fun toString() = NXPJsonUtil.toJsonString(this).orEmptyJsonString()
}
