package com.callalin.platform.ui.web.jsinterface

/**
 * An object a web page reaches from JavaScript under its name.
 */
interface NUIWebJavascriptInterface {
    val name: String
}
