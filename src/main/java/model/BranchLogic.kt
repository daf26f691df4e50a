/*
 * Serializable branching rule whose fields all have defaults, so keys absent from the input still
 * decode.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmBranchLogic")
data class BranchLogic (
    val nextQuestion: String? = null,
    val answers: List<String>? = null,
    val condition: Boolean? = null,
    var reserved: Int = 10
) {
    /**
     * The output names the type KmmBranchLogic to match its serial name, not the Kotlin class
     * name.
     */
    override fun toString(): String =
        "KmmBranchLogic(nextQuestion=$nextQuestion, answers=$answers, condition=$condition, reserved=$reserved)"
}
