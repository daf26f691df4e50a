/*
 * Serializable autocomplete entries plus a flag allowing other values; omitted fields decode to
 * their defaults.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._AutocompleteOptions")
data class AutocompleteOptions(
    val options: List<AutocompleteOptionsContent> = listOf(),
    val allowOther: Boolean = false,
) {
    /**
     * The printed name mirrors the serial name's underscore form rather than the class name.
     */
    override fun toString(): String = "_AutocompleteOptions(options=$options, allowOther=$allowOther)"
}
