/*
 * Serializable result whose only field is a list of KmmAppTestEvent entries.
 */
package app.cloud

import kotlinx.serialization.Serializable
import model.KmmAppTestEvent

@Serializable
data class LoginResponseResult(val nxlogEvents: List<KmmAppTestEvent>)
