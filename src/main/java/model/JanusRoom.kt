/*
 * Serializable room record: numeric ids default to zero, the transaction to null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmJanusRoom")
data class JanusRoom(val janusPluginId: Long = 0,
                     val janusTransaction: String? = null,
                     val janusRoomId: Int = 0
) : ParseObject() {
	/**
	 * The label reads KmmJanusRoom, matching the serial name rather than the class name.
	 */
	override fun toString(): String {
		return "KmmJanusRoom(janusPluginId=$janusPluginId, janusTransaction=$janusTransaction, janusRoomId=$janusRoomId)"
	}
}
