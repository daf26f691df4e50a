/*
 * Holds the list of AppTestEvent values returned with a login result.
 */
package app.network

import model.AppTestEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName, not the Kotlin package, sets the serialized type name.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.manager.LoginResponseResult")
internal data class LoginResponseResult(val nxlogEvents: List<AppTestEvent>)
