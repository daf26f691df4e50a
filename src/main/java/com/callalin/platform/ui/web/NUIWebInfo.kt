/*
 * Holds the options for opening a web page: URL, title bar, title, POST body, headers and actions
 * registered per scheme. Only the secondary constructor's URL is required.
 */
package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

data class NUIWebInfo(
    var url: String,
    var hasTitleBar: Boolean = true,
    var isBackButtonHidden: Boolean = false,
    var title: String? = null,
    var postData: String? = null,
    var isEventWeb: Boolean = false,
    var headers: MutableMap<String, String>? = mutableMapOf(),
    @Transient var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf(),
    var completionUrl: String? = null,
    var inSignSSO: Boolean = false
) {
    // Named argument so the call goes to the primary constructor with all other defaults.
    constructor(targetUrl: String) : this(url = targetUrl)

    /**
     * Keyed by scheme, so registering a scheme again replaces its earlier action.
     */
    fun addSchemeAction(scheme: String, schemeActionListener: NUIWebSchemeActionListener) {
        this.schemeActions[scheme] = NUISchemeAction(scheme, schemeActionListener)
    }

    /**
     * Leaves out isBackButtonHidden and completionUrl, which the generated data-class toString
     * would have included.
     */
    override fun toString(): String {
        return "url:" + this.url + " titleBar:" + this.hasTitleBar + " title:" + this.title + " eventWeb:" + this.isEventWeb + " postData:" + this.postData + " headers:" + this.headers + " schemeActions:" + this.schemeActions + " inSignSSO:" + this.inSignSSO
    }
}
