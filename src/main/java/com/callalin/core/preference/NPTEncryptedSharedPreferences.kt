/*
 * Provides a SharedPreferences that forwards every call to a backing store picked lazily on first
 * use. The backing store is EncryptedSharedPreferences from androidx.security, unless the recorded
 * installed SDK level is below 23 or a KeyStore exception was recorded earlier, in which case
 * SecureSharedPreference is used instead. A failed EncryptedSharedPreferences creation is retried
 * once after the plain preference file of the same name is wiped. If the retry also fails, the
 * flag is saved through NXToyCommonPreferenceController so that later instances go straight to
 * SecureSharedPreference.
 */
package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.callalin.core.toylog.ToyLog

/**
 * EncryptedSharedPreferences 를 감싸는 SharedPreferences
 */
internal class NPTEncryptedSharedPreferences(
    context: Context,
    fileName: String
) :
    SharedPreferences {
    /**
     * EncryptedSharedPreferences 생성을 시도하고, 실패하면 파일을 비운 뒤 한 번 더 시도함
     * 두 번째도 실패하면 KeyStore 예외 발생을 기록하고 SecureSharedPreference 를 사용하도록 함
     */
    private val sharedPreferences: SharedPreferences by lazy {
        val nxInfoPreference = NXToyCommonPreferenceController.getInstance()
        val installedSdkVersion = nxInfoPreference.getInstalledSdkApiVersion()
        val didOccurredKeyStoreException = nxInfoPreference.didOccurredKeyStoreException()

        // 하기와 같은 상황에서 EncryptedSharedPreference 를 사용하지 않고 SecureSharedPreference 를 사용하도록 함
        // - android6 이전 버전인 경우, KeyStore 동작에 문제가 있었던 경우
        if (installedSdkVersion < 23 || didOccurredKeyStoreException) {
            SecureSharedPreference(context, fileName)
        } else {
            // runCatching turns a creation failure into a Result, so the recovery path below runs
            // instead of the exception reaching the first caller.
            val result = runCatching {
                createEncryptedSharedPreference(
                    context,
                    fileName
                )
            }
            val resultException = result.exceptionOrNull()

            if (resultException != null) {
                runCatching {
                    ToyLog.e("In NPTEncryptedSharedPreferences, exception: $resultException")
                    // Every entry in the file with this name is deleted before the second attempt,
                    // so any values stored there are lost.
                    context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                        .clear().commit()
                    createEncryptedSharedPreference(context, fileName)
                }
            } else {
                result
            }.run {
                // This shadows the outer name and holds the outcome of whichever attempt ran last;
                // every branch below yields a success, so the getOrThrow that follows does not
                // throw.
                val resultException = exceptionOrNull()

                if (resultException != null) {
                    ToyLog.e("In NPTEncryptedSharedPreferences, secondary exception: $resultException")
                    // Saving the flag makes later instances take the SecureSharedPreference branch
                    // without trying the KeyStore again.
                    nxInfoPreference.setOccurredKeyStoreException(true)
                    Result.success(SecureSharedPreference(context, fileName))
                } else {
                    this
                }
            }.getOrThrow()
        }
    }

    // EncryptedSharedPreferences 객체 생성해서 반환
    private fun createEncryptedSharedPreference(context: Context, fileName: String): SharedPreferences =
        EncryptedSharedPreferences.create(
            fileName,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

    /**
     * Each delegating member reads the lazy property, so whichever call comes first performs the
     * creation and fallback work described above.
     */
    override fun contains(key: String): Boolean = sharedPreferences.contains(key)

    /**
     * Edits go straight to the chosen store's editor, so values are written in that store's own
     * format.
     */
    override fun edit(): SharedPreferences.Editor = sharedPreferences.edit()

    override fun getAll(): Map<String, *> = sharedPreferences.all

    override fun getBoolean(key: String, defValue: Boolean): Boolean =
        sharedPreferences.getBoolean(key, defValue)

    override fun getFloat(key: String, defValue: Float): Float =
        sharedPreferences.getFloat(key, defValue)

    override fun getInt(key: String, defValue: Int): Int = sharedPreferences.getInt(key, defValue)

    override fun getLong(key: String, defValue: Long): Long = sharedPreferences.getLong(key, defValue)

    override fun getString(key: String, defValue: String?): String? = sharedPreferences.getString(key, defValue)

    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? =
        sharedPreferences.getStringSet(key, defValues)

    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) = sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

    override fun toString(): String = sharedPreferences.toString()

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) = sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
}
