/*
 * Describes a command filter: a log passes when its key equals type and every condition accepts
 * its data.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandFilterRes")
public data class KmmCommandFilterRes(
    val type: String,
    val conditions: List<KmmCommandFilterCondition>
) {
    /**
     * 命令是否满足过滤条件
     */
    public fun isSatisfied(nxLog: NxLog): Boolean {
        val targetKey = nxLog.key
        val targetData = nxLog.data
        // A key mismatch rejects the log before any condition runs.
        if (targetKey != type) return false
        return try {
            // An empty list accepts every log of this type, and all stops at the first failing
            // condition.
            conditions.isEmpty() || conditions.all {
                it.isSatisfied(targetData)
            }
        } catch (e: Exception) {
            // A condition that throws counts as unsatisfied.
            false
        }
    }
}
