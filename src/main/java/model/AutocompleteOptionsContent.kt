/*
 * Serializable autocomplete entry: a key and its related strings, both empty when omitted from
 * input.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._AutocompleteOptionsContent")
data class AutocompleteOptionsContent(
    val key: String = "",
    val related: List<String> = listOf()
) {
    /**
     * The printed name mirrors the serial name's underscore form rather than the class name.
     */
    override fun toString(): String = "_AutocompleteOptionsContent(key=$key, related=$related)"
}
