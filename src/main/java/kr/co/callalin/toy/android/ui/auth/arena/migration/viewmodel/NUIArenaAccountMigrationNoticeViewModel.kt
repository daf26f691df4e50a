/*
 * Loads the previous account's conflict details for a migration notice and exposes them through
 * data-binding observables. Each call sets isLoading, runs the request synchronously on the IO
 * dispatcher, then back on the main thread clears isLoading and sets either migrationNoticeInfo or
 * error.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.request.NXPConflictUserInfoRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo

class NUIArenaAccountMigrationNoticeViewModel {

    val isLoading = ObservableBoolean(false)
    val error = ObservableField<NUIError?>()
    val migrationNoticeInfo = ObservableField<NUIMigrationNoticeInfo?>()

    fun fetchMigrationNoticeInfo(prevGuid: String, prevMemberType: Int, currentProviderCode: Int, token: String) {
        CoroutineScope(Dispatchers.Main).launch {
            isLoading.set(true)
            // The request is built from the previous member type, guid and token;
            // currentProviderCode is never sent and only goes into the result.
            val result = withContext(Dispatchers.IO) {
                val conflictUserInfoRequest = NXPConflictUserInfoRequest(prevMemberType, prevGuid, token)
                NXToyRequestPostman.getInstance().postSyncRequest(conflictUserInfoRequest)
            }
            isLoading.set(false)
            // The type check smart-casts result so its payload can be read; a null email,
            // lastAccessedAt or noticeUrl becomes an empty string.
            if(result.errorCode == AuthErrorCode.Success.value && result is NXPConflictUserInfoResponse) {
                migrationNoticeInfo.set(NUIMigrationNoticeInfo(
                    NUIMigrationNoticeInfo.NUICurrentUser(currentProviderCode, result.result.email ?: ""),
                    NUIMigrationNoticeInfo.NUIPrevUser(result.result.lastAccessedAt ?: ""),
                    result.result.noticeUrl ?: ""
                ))
                // Returning here keeps a success from also setting error.
                return@launch
            }
            error.set(NUIError(result.errorCode, result.errorText))
        }
    }
}
