/*
 * Enumerates the value kinds a command filter can hold, for kotlinx serialization.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandFilterValueType")
enum class KmmCommandFilterValueType {
    /**
     * Encoded text is the lowercase SerialName, such as "int64".
     */
    @SerialName("int64")
    INT64,

    @SerialName("double")
    DOUBLE,

    @SerialName("string")
    STRING,

    @SerialName("timestamp")
    TIMESTAMP
}
