/*
 * Lists the comparison operators a filter condition can use, each read and written as the short
 * camelCase name above it.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit SerialName keeps the serial type name unchanged if the Kotlin package moves.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandFilterOperator")
public enum class KmmCommandFilterOperator {
    @SerialName("equal")
    EQUAL,
    @SerialName("notEqual")
    NOT_EQUAL,
    @SerialName("greater")
    GREATER,
    @SerialName("greaterEqual")
    GREATER_EQUAL,
    @SerialName("less")
    LESS,
    @SerialName("lessEqual")
    LESS_EQUAL,
    @SerialName("range")
    RANGE
}
