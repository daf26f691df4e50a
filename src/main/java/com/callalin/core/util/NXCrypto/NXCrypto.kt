package com.callalin.core.util.NXCrypto

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.networking.NXPCryptoType
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class NXCrypto {
    /**
     * The bytes encrypted by CipherUtil with the type and key; empty when that fails.
     */
    fun encrypt(bytes: ByteArray, cryptoType: NXPCryptoType, key: Long): ByteArray =
        CipherUtil.encrypt(bytes, cryptoType, key) ?: ByteArray(0)

    companion object {
        /** The SHA-512 digest as a hex string. */
        @JvmStatic
        fun sha512(bytes: ByteArray): String = MessageDigest.getInstance("SHA-512").digest(bytes).toHexString()

        /** The HMAC-SHA256 of message under key, as a hex string. */
        @JvmStatic
        fun encodeHmacSha256ToHexString(key: String, message: String): String =
            Mac.getInstance("HmacSHA256").run {
                init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
                doFinal(message.toByteArray()).toHexString()
            }
    }
}
