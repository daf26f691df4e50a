/*
 * Pairs a scheme string with the replaceable listener that handles it.
 */
package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

class NUISchemeAction(
    val scheme: String,
    var schemeActionListener: NUIWebSchemeActionListener,
)
