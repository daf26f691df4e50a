/*
 * Serializable spell-check result; both fields default to null, so keys absent from the input
 * still decode.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmSpellCheck")
data class SpellCheck (
    val possible: List<String>? = null,
    val correct: String? = null
) {
    /**
     * The printed name mirrors the serial name.
     */
    override fun toString(): String = "KmmSpellCheck(possible=$possible, correct=$correct)"
}
