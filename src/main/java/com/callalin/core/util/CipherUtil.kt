/*
 * Encrypts and decrypts byte arrays with AES in ECB mode and PKCS5 padding, picking the key by
 * NXPCryptoType. The encrypt and decrypt extensions choose a key: a fixed string, a hex-decoded
 * constant, or one derived from a numeric id. They pass it through the string or byte-array
 * overloads into cipherWithAES128, which fits the key to 16 bytes and runs the cipher. Failures
 * are logged and come back as null instead of being thrown, and each call builds its own Cipher,
 * so no state is shared between calls.
 */
package com.callalin.core.util

import android.annotation.SuppressLint
import com.callalin.core_ktx.core.extensions.hexStringToBytes
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class CipherUtil {
    /**
     * The values match Cipher.ENCRYPT_MODE (1) and Cipher.DECRYPT_MODE (2), so value is passed
     * straight to Cipher.init.
     */
    enum class CipherMode(val value: Int) {
        ENCRYPT(1),
        DECRYPT(2)
    }

    companion object {
        private const val AES_KEY_SIZE_16 = 16

        /**
         *  COMMON Type 암복호화에 사용되는 키 (hex 문자열)
         */
        private const val COMMON_AES_KEY = "COMMON_AES_KEY_HEX_PLACEHOLDER"

        /**
         *  NXCOM Signup 관련 키 - NXCOM Type
         */
        private const val NXCOM_SIGNUP_AES_KEY = "NXCOM_SIGNUP_AES_KEY_PLACEHOLDER"

        private const val ALGORITHM_AES = "AES"
        private const val TRANSFORMATION_AES_ECB = "AES/ECB/PKCS5Padding"

        /**
         * The String overloads use the string's own bytes as the key; they do not hex-decode it.
         */
        fun decryptWithAES128(key: String, destBytes: ByteArray) : ByteArray? {
            return cipherWithAES128(key.toByteArray(), destBytes, CipherMode.DECRYPT)
        }

        fun encryptWithAES128(key: String, destBytes: ByteArray): ByteArray? {
            return cipherWithAES128(key.toByteArray(), destBytes, CipherMode.ENCRYPT)
        }

        fun decryptWithAES128(keyBytes: ByteArray, destBytes: ByteArray): ByteArray? {
            return cipherWithAES128(keyBytes, destBytes, CipherMode.DECRYPT)
        }

        fun encryptWithAES128(keyBytes: ByteArray, destBytes: ByteArray): ByteArray? {
            return cipherWithAES128(keyBytes, destBytes, CipherMode.ENCRYPT)
        }

        /**
         * Builds the key by encrypting part of the zero-padded id with a key taken from another
         * part of it; the 16-byte ciphertext then serves as the AES-128 key.
         */
        private fun makeNPSNAES128Key(npsn: Long): ByteArray? {
            // Example: npsn 123 becomes "0000000000000000123", 19 characters.
            val npsnStr = String.format(Locale.ENGLISH, "%019d", npsn)
            // Drops four leading characters, leaving 15 (e.g. "000000000000123"); PKCS5 padding
            // then makes the ciphertext exactly one 16-byte block.
            val byteNpsnStr = npsnStr.substring(4)
            return try {
                // Drops three characters, leaving 16 (e.g. "0000000000000123"), which fills the
                // AES-128 key exactly.
                val enKey = String.format(Locale.ENGLISH, "%019d", npsn).substring(3)
                encryptWithAES128(enKey, byteNpsnStr.toByteArray())
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        @SuppressLint("GetInstance")
        fun cipherWithAES128(keyBytes: ByteArray, destBytes: ByteArray,  mode: CipherMode
        ): ByteArray? {
            try {
                val cipher = Cipher.getInstance(TRANSFORMATION_AES_ECB)
                // Zero-filled, so a key shorter than 16 bytes is padded with zeros on the right.
                val bKey = ByteArray(AES_KEY_SIZE_16)
                // Copies at most 16 bytes; longer keys are cut, e.g. a 32-byte key uses only its
                // first 16.
                System.arraycopy(keyBytes, 0, bKey, 0, keyBytes.size.coerceAtMost(bKey.size))

                val keySpec = SecretKeySpec(bKey, ALGORITHM_AES)
                cipher.init(mode.value, keySpec)
                // For DECRYPT, input that is not a whole number of blocks or has bad padding
                // throws and ends in the catch below.
                return cipher.doFinal(destBytes)
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON,"exception in cipherWithAES128, mode:$mode message:$e")
            }
            // Reached only when the try block threw.
            return null
        }

        /**
         * Returns the receiver itself for NONE, and null if the key cannot be made or the cipher
         * fails.
         */
        fun ByteArray.decrypt(
            decryptType: NXPCryptoType,
            privateKey: Long
        ): ByteArray? {
            return try {
                when (decryptType) {
                    NXPCryptoType.NONE -> {
                        this
                    }
                    NXPCryptoType.NXCOMSIGNUP -> {
                        // This key string is used as raw bytes, unlike COMMON_AES_KEY, which is
                        // hex-decoded.
                        decryptWithAES128(NXCOM_SIGNUP_AES_KEY, this)
                    }
                    NXPCryptoType.COMMON -> {
                        decryptWithAES128(COMMON_AES_KEY.hexStringToBytes(), this)
                    }
                    NXPCryptoType.PRIVATE -> {
                        // privateKey is needed only here; other types ignore it.
                        val npsnAES128Key = makeNPSNAES128Key(privateKey)
                        npsnAES128Key?.let { decryptWithAES128(it, this) }
                    }
                }
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON,  "Catch exception. message is : " + e.message)
                null
            }
        }

        /**
         * A null privateKey becomes 0, which for PRIVATE derives the key from an all-zero id.
         */
        fun encrypt(source: ByteArray, encryptType: NXPCryptoType, privateKey: Long?) = source.encrypt(encryptType, privateKey ?: 0L)

        fun ByteArray.encrypt(
            encryptType: NXPCryptoType,
            privateKey: Long
        ): ByteArray? {
            return try {
                when (encryptType) {
                    // NXCOMSIGNUP data is returned as is here, while decrypt does run AES on it
                    // with NXCOM_SIGNUP_AES_KEY.
                    NXPCryptoType.NONE, NXPCryptoType.NXCOMSIGNUP -> {
                        this
                    }
                    NXPCryptoType.COMMON -> {
                        encryptWithAES128(COMMON_AES_KEY.hexStringToBytes(), this)
                    }
                    NXPCryptoType.PRIVATE -> {
                        val npsnAES128Key = makeNPSNAES128Key(privateKey)
                        // Uses the same derivation as decrypt, so data encrypted here with the
                        // same id decrypts there.
                        npsnAES128Key?.let { encryptWithAES128(it, this) }
                    }
                }
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is : " + e.message)
                null
            }
        }
    }
}
