/*
 * Stores entries in a plain SharedPreferences file. Both the key and a serialized value are passed
 * through CipherUtil.encryptWithAES128 with a fixed key and then Base64-encoded. Each value is a
 * ByteBuffer holding a 4-byte DataType tag and then the payload; getDecryptedObject reads the tag
 * back to rebuild the typed value. A null string or set is written as the NULL_STRING sentinel and
 * read back as null. Change listeners are kept in a local list, and one internal listener on the
 * plain file decrypts each changed key before passing it on.
 */
package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.CipherUtil
import com.callalin.core.util.convertToString
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 키와 값을 AES 로 암호화해서 일반 SharedPreferences 에 저장하는 SharedPreferences 구현
 */
internal class SecureSharedPreference(
    context: Context,
    fileName: String
) : SharedPreferences {
    /**
     * Each value is the tag written as the first four bytes of a stored entry, so changing a
     * number would make existing entries decode as another type or not at all.
     */
    private enum class DataType(val value: Int) {
        STRING(0),
        STRING_SET(1),
        INT(2),
        LONG(3),
        FLOAT(4),
        BOOLEAN(5);

        companion object {
            /**
             * An unknown tag gives null, which makes getDecryptedObject return null and the typed
             * getters fall back to their defaults.
             */
            fun fromInt(value: Int) = when (value) {
                STRING.value -> STRING
                STRING_SET.value -> STRING_SET
                INT.value -> INT
                LONG.value -> LONG
                FLOAT.value -> FLOAT
                BOOLEAN.value -> BOOLEAN
                else -> null
            }
        }
    }

    /**
     * Each put encrypts the key and the serialized value into one string pair on the wrapped
     * editor; nothing is persisted until apply or commit is called on it.
     */
    internal class SecureEditor(private val editor: SharedPreferences.Editor) :
        SharedPreferences.Editor {
        override fun apply() {
            editor.apply()
        }

        /**
         * 주의: clear() 호출하면 SharedPreferences 모든 내용 삭제됨
         */
        override fun clear(): SharedPreferences.Editor {
            // This clears the whole underlying file, including entries that were not written
            // through this class.
            editor.clear()
            return this
        }

        override fun commit(): Boolean = editor.commit()

        private fun putEncryptedObject(key: String, value: ByteArray?) {
            val encryptedKey =
                encryptUsingAES(key.toByteArray(charset = Charsets.UTF_8))
            val encryptedValue = encryptUsingAES(value)
            editor.putString(encryptedKey, encryptedValue)
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            // 4 bytes for the tag plus 1 byte holding 1 for true or 0 for false.
            val buffer = ByteBuffer.allocate(5)
            buffer.putInt(DataType.BOOLEAN.value)
            buffer.put(if (value) 1.toByte() else 0.toByte())
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            // 4 bytes for the tag plus 4 for the float.
            val buffer = ByteBuffer.allocate(8)
            buffer.putInt(DataType.FLOAT.value)
            buffer.putFloat(value)
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            val buffer = ByteBuffer.allocate(8)
            buffer.putInt(DataType.INT.value)
            buffer.putInt(value)
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            // 4 bytes for the tag plus 8 for the long.
            val buffer = ByteBuffer.allocate(12)
            buffer.putInt(DataType.LONG.value)
            buffer.putLong(value)
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            // A null value is written as NULL_STRING, which getDecryptedObject turns back into
            // null.
            val stringValue = value ?: NULL_STRING
            ToyLog.dd("SecureEditor.putString($key")
            val stringBytes: ByteArray = stringValue.toByteArray(charset = Charsets.UTF_8)
            // The 8 bytes are the tag and a length prefix; for example, "ab" gives a buffer of 8 +
            // 2 = 10 bytes.
            val buffer = ByteBuffer.allocate(8 + stringBytes.size)
            buffer.putInt(DataType.STRING.value)
            buffer.putInt(stringBytes.size)
            buffer.put(stringBytes)
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun putStringSet(
            key: String,
            values: MutableSet<String>?
        ): SharedPreferences.Editor {
            // A null set is written as a one-element set holding the sentinel.
            val setValue: MutableSet<String> =
                values ?: mutableSetOf(NULL_STRING)
            val arrayOfBytes: MutableList<ByteArray> = ArrayList<ByteArray>(setValue.size)
            // 4 bytes for the tag plus a 4-byte length prefix per element; for example, {"a","bc"}
            // gives 4 + 8 + 1 + 2 = 15. No element count is written, so the reader loops until the
            // buffer is used up.
            var size: Int = 4 + (setValue.size * 4)
            for (s in setValue) {
                val bytes: ByteArray = s.toByteArray(charset = Charsets.UTF_8)
                arrayOfBytes.add(bytes)
                size += bytes.size
            }
            val buffer = ByteBuffer.allocate(size)
            buffer.putInt(DataType.STRING_SET.value)
            for (byteArray in arrayOfBytes) {
                buffer.putInt(byteArray.size)
                buffer.put(byteArray)
            }
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            // 저장된 키는 암호화되어 있으므로 암호화한 키로 삭제함
            encryptUsingAES(key.toByteArray(charset = Charsets.UTF_8))?.let { editor.remove(it) }
            return this
        }
    }

    companion object {
        private val CRYPT_KEY_BYTES: ByteArray = "SecureSharedPreference".toByteArray(charset = Charsets.UTF_8)
        private const val NULL_STRING: String = "__NULL__"

        /**
         * Returns null for a null input or a null cipher result; otherwise NO_WRAP keeps the
         * Base64 text on one line so it can be used as a preference key.
         */
        private fun encryptUsingAES(value: ByteArray?): String? {
            return CipherUtil.encryptWithAES128(CRYPT_KEY_BYTES, value ?: return null)?.let { didEncrypted ->
                return Base64.encodeToString(didEncrypted, Base64.NO_WRAP)
            }
        }

        /**
         * Does the reverse of encryptUsingAES: Base64-decodes the text, then hands the bytes to
         * CipherUtil.decryptWithAES128.
         */
        private fun decryptUsingAES(cipherText: String?): ByteArray? {
            if (cipherText == null) {
                return null
            }
            val decoded = Base64.decode(cipherText.toByteArray(), Base64.NO_WRAP)
            return CipherUtil.decryptWithAES128(CRYPT_KEY_BYTES, decoded)
        }
    }

    /**
     * Opens the plain file of the same name on first use; with LazyThreadSafetyMode.NONE the
     * initializer runs without a lock.
     */
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    /**
     * Kept in a field so the listener stays strongly reachable while it is registered on the
     * underlying preferences.
     */
    private val internalChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { preference: SharedPreferences, key: String? ->
            this.onSharedPreferenceChanged(preference, key)
        }

    /**
     * Listeners to be triggered upon changes in the shared preference
     */
    private val sharedPreferenceChangeObservers:
            MutableList<SharedPreferences.OnSharedPreferenceChangeListener> by lazy {
        /**
         * Set up listener for shared preference changes
         */
        sharedPreferences.registerOnSharedPreferenceChangeListener(internalChangeListener)
        // The internal listener is registered on the plain file the first time this list is
        // accessed. CopyOnWriteArrayList lets the loop in onSharedPreferenceChanged iterate while
        // listeners are added or removed.
        CopyOnWriteArrayList()
    }

    /**
     * Re-encrypts the key to find the stored string, decrypts it, and decodes the payload by its
     * tag; a missing entry, a failed decryption or an unknown tag gives null.
     */
    private fun getDecryptedObject(key: String): Any? {
        val encryptedKey = encryptUsingAES(key.toByteArray(charset = Charsets.UTF_8))
            ?: return null

        val cachedValue = sharedPreferences.getString(encryptedKey, null)
        if (cachedValue == null) {
            ToyLog.dd("[getDecryptedObject] cached value is null. key:$key encryptedKey:[$encryptedKey]")
            return null
        }
        val decrypted = decryptUsingAES(cipherText = cachedValue)
        if (decrypted == null) {
            ToyLog.e("[getDecryptedObject] decrypt failed. key:$key")
            return null
        }

        val buffer = ByteBuffer.wrap(decrypted)
        // Reading starts at the tag in the first four bytes.
        buffer.position(0)
        val type = DataType.fromInt(buffer.int)

        return when (type) {
            DataType.STRING -> {
                val valueLength = buffer.int
                // The slice starts just after the length prefix and is limited to the string's
                // byte length, so only those bytes are decoded.
                val selectedBuffer = buffer.slice().apply {
                    limit(valueLength)
                }
                val cachedString: String = selectedBuffer.convertToString()
                ToyLog.dd("getString key:$key")
                if (cachedString == NULL_STRING) {
                    null
                } else {
                    cachedString
                }
            }

            DataType.INT ->
                buffer.int

            DataType.LONG ->
                buffer.long

            DataType.FLOAT ->
                buffer.float

            DataType.BOOLEAN ->
                buffer.get() == 1.toByte()

            DataType.STRING_SET -> {
                val mutableSet: MutableSet<String> = HashSet()
                // Each pass reads one length prefix and moves past that many bytes. Because the
                // elements go into a HashSet, duplicate strings collapse into one.
                while (buffer.hasRemaining()) {
                    val valueLength = buffer.int
                    val selectedBuffer = buffer.slice().apply {
                        limit(valueLength)
                    }
                    buffer.position(buffer.position() + valueLength)
                    mutableSet.add(selectedBuffer.convertToString())
                }
                // Only a set whose single element is the sentinel reads back as null.
                if (mutableSet.size == 1 && NULL_STRING == mutableSet.first()) {
                    null
                } else {
                    mutableSet
                }
            }

            else ->
                null
        }
    }

    /**
     * Checks for the encrypted form of the key, so entries whose stored names do not match it are
     * not found.
     */
    override fun contains(key: String): Boolean {
        val encryptedKey = encryptUsingAES(key.toByteArray(charset = Charsets.UTF_8))
            ?: return false
        return sharedPreferences.contains(encryptedKey)
    }

    override fun edit(): SharedPreferences.Editor {
        return SecureEditor(sharedPreferences.edit())
    }

    /**
     * Return all SharedPreferences entries with decrypted keys and values.
     * Entries that fail to decrypt are skipped.
     */
    override fun getAll(): MutableMap<String, *> {
        // Each stored name is decrypted back to a plain key, and its value is then read again
        // through getDecryptedObject. Entries whose value decodes to null, including sentinel
        // nulls, are left out of the map.
        val value = sharedPreferences.all
        val resultMap = mutableMapOf<String, Any>()
        for (entry in value.entries) {
            val decryptedKey = decryptUsingAES(entry.key)
                ?: continue

            val keyString = decryptedKey.toString(charset = Charsets.UTF_8)
            val cachedObject = getDecryptedObject(keyString)
                ?: continue

            resultMap[keyString] = cachedObject
        }
        return resultMap
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        // The safe cast means a value stored under another type gives the default instead of
        // throwing.
        return (getDecryptedObject(key) as? Boolean) ?: defValue
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return (getDecryptedObject(key) as? Float) ?: defValue
    }

    override fun getInt(key: String, defValue: Int): Int {
        return (getDecryptedObject(key) as? Int) ?: defValue
    }

    override fun getLong(key: String, defValue: Long): Long {
        return (getDecryptedObject(key) as? Long) ?: defValue
    }

    override fun getString(key: String, defValue: String?): String? {
        return (getDecryptedObject(key) as? String) ?: defValue
    }

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        return (getDecryptedObject(key) as? MutableSet<String>) ?: defValues
    }

    /**
     * Register an observer to listen to changes occurring in the shared preference
     */
    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        // A listener that is already registered is not added a second time.
        if (!sharedPreferenceChangeObservers.contains(listener)) {
            sharedPreferenceChangeObservers.add(listener)
        }
    }

    override fun toString(): String {
        return sharedPreferences.toString()
    }

    /**
     * Method that will afterwards trigger the set observers
     */
    private fun onSharedPreferenceChanged(preference: SharedPreferences, key: String?) {
        // A null key, or one that does not decrypt, is dropped. The other observers receive this
        // wrapper and the plain key, not the underlying file and the stored name.
        val decrypted = decryptUsingAES(key) ?: return
        val decryptedKey = decrypted.toString(Charsets.UTF_8)
        for (listener in sharedPreferenceChangeObservers) {
            listener.onSharedPreferenceChanged(this, decryptedKey)
        }
    }

    /**
     * Unregister an observer from the shared preference
     */
    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        // Only the local list changes; the internal listener stays registered on the plain file.
        sharedPreferenceChangeObservers.remove(listener)
    }
}
