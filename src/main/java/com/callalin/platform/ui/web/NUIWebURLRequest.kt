/*
 * Builds a request to load a URL, with headers, actions per scheme and two lists of link URLs. It
 * prints itself as JSON.
 */
package com.callalin.platform.ui.web

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * Only url is in the constructor, so the generated equals and hashCode ignore all other fields.
 */
data class NUIWebURLRequest(
    var url: String
) {
    var requestHeader: Map<String, String>? = emptyMap()
    val schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()
    val webLinkURLs: MutableList<String> = mutableListOf()
    val inAppWebLinkURLs: MutableList<String> = mutableListOf()
    fun addWebLinkURL(url: String) {
        webLinkURLs.add(url)
    }
    fun addInAppWebLinkURL(url: String) {
        inAppWebLinkURLs.add(url)
    }
    fun putSchemeAction(scheme : String, schemeActionListener: NUIWebSchemeActionListener) {
        schemeActions[scheme] = NUISchemeAction(scheme, schemeActionListener)
    }

    override fun toString(): String {
        // Gives "{}" when serialization returns null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
