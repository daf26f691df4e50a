package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Serializes the data to JSON and encrypts it with this request's crypto type and key
 */
fun NXPEncryptable.encryptData(data: Map<String, Any?>): ByteArray {
    val plainData = NXPJsonUtil.toJsonString(data)!!.toByteArray()
    return CipherUtil.encrypt(plainData, cryptoType, cryptoKey) ?: ByteArray(0)
}
