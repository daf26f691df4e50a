/*
 * Holds one serializable UX task: an optional mobile UX and description, a deletion flag, a
 * sequence number, and a separate mutable status.
 */
package model

import app.model.KmmMobileUXTaskStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmMobileUXTask")
data class KmmMobileUXTask(
    val mobileUx: MobileUx? = null,
    val taskDescription: String? = null,
    val isDeleted: Boolean = false,
    val sequence: Int = 0
): BaseObject() {
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore it.
     */
    var status: KmmMobileUXTaskStatus? = null

    // Every task starts out available, also after decoding.
    init {
        status = KmmMobileUXTaskStatus.AVAILABLE
    }
}
