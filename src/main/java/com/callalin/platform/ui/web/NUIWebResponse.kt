/*
 * Wraps a nested Result that carries one URL.
 */
package com.callalin.platform.ui.web

class NUIWebResponse(
    val result : Result
) {
    data class Result(
        var url: String = ""
    )
}
