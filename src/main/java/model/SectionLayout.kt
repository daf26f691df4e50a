/*
 * Mutable serializable layout of a question, an item and grid strings; each field defaults to null
 * and may be reassigned after decoding.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.SectionLayout")
data class SectionLayout(
    var question: String? = null,
    var item: String? = null,
    var grids: List<String>? = null
) {

    override fun toString(): String {
        return "SectionLayout(question=$question, item=$item, grids=$grids)"
    }
}
