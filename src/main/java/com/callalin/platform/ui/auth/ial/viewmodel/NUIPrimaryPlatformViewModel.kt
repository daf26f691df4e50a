/*
 * Runs a primary-platform update and publishes its state through observable fields for data
 * binding. Each call launches a main-thread coroutine, sets isInProgress while NXPAuth does the
 * update, then either records the new platform type or turns the failure into an NUIError.
 */
package com.callalin.platform.ui.auth.ial.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class NUIPrimaryPlatformViewModel {
    val isInProgress = ObservableBoolean(false)
    val error = ObservableField<NUIError>()
    val primaryPlatformType = ObservableField<String?>()

    fun updatePrimaryPlatform(ppToken: String, platformType: String, platformUserID: String) {
        MainScope().launch {
            isInProgress.set(true)
            val updatePPResult = NXPAuth.updatePrimaryPlatform(ppToken, platformType, platformUserID)
            isInProgress.set(false)
            if (updatePPResult.isSuccess) {
                primaryPlatformType.set(platformType)
            }
            updatePPResult.onFailure { exception ->
                val error = exception as NXPError
                // The qualified this is needed because the local val error shadows the property; a
                // null error text or detail becomes an empty string.
                this@NUIPrimaryPlatformViewModel.error.set(
                    NUIError(
                        error.errorCode,
                        error.errorText ?: "",
                        error.errorDetail ?: ""
                    )
                )
            }
        }
    }
}
