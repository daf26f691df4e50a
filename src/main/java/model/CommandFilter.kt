/*
 * Matches a log entry against a serializable filter, requiring its key to equal type and every
 * condition to accept its data.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandFilterRes")
data class CommandFilter(val type: String, val conditions: List<Condition>) {
    fun isSatisfied(nxLog: NxLog): Boolean {

        val key = nxLog.key

        val data = nxLog.data

        if (key != type) return false

        // Empty conditions accept any matching key; any exception counts as a mismatch.
        return try {
            conditions.all { it.isSatisfied(data) }
        } catch (e: Exception) {
            false
        }
    }

    override fun toString(): String = "KmmCommandFilterRes(type=$type, conditions=$conditions)"
}
