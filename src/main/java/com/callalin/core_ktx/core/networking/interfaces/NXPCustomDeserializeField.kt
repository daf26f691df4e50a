package com.callalin.core_ktx.core.networking.interfaces

/**
 * How a server's reply names its fields: the error fields read as errorCode, errorText and
 * errorDetail, and the fields whose value is JSON written as a string.
 */
interface NXPCustomDeserializeField {
    val alternateErrorCodeName: String get() = "errorCode"
    val alternateErrorTextName: String get() = "errorText"
    val alternateErrorDetailName: String get() = "errorDetail"

    fun getFieldNames(): List<String> = emptyList()

    fun getNeedConvertJsonTypeNames(): List<String> = emptyList()
}
