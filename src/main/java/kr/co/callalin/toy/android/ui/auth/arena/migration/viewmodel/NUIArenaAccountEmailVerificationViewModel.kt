/*
 * Drives an email verification screen through data-binding observables. A text listener enables
 * verifying once the code field is non-empty, and two actions send either a resend-code request or
 * a verify request. Each action launches a main-thread coroutine that clears error, raises
 * isLoading, and posts the request synchronously on the IO dispatcher. It then lowers isLoading
 * and sets either a success flag or error.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPArenaSendCodeByEmailRequest
import kr.co.callalin.npaccount.auth.request.NXPArenaVerifyCodeRequest

class NUIArenaAccountEmailVerificationViewModel {

    val error             = ObservableField<NUIError>()
    val isLoading         = ObservableBoolean(false)
    val verifyResult      = ObservableBoolean(false)
    val canVerify         = ObservableBoolean(false)
    val didResendCode     = ObservableBoolean()

    val codeTextChangeListener = object : NUITextViewChangeListener {

        override fun onTextViewChanged(sequence: CharSequence) {
            // Only emptiness is checked, so a single character enables verification; length and
            // format are not validated here.
            canVerify.set(sequence.isNotEmpty())
        }
    }

    fun resendCode(email: String, locale: String, uuid: String) {

        CoroutineScope(Dispatchers.Main).launch {
            // Resetting to false first makes a repeated successful resend flip false to true
            // again, so observers are notified each time.
            didResendCode.set(false)
            error.set(null)
            isLoading.set(true)
            val request = NXPArenaSendCodeByEmailRequest(email, locale, uuid)
            val response = withContext(Dispatchers.IO) {
                val postman = NXToyRequestPostman.getInstance()
                postman.postSyncRequest(request)
            }
            isLoading.set(false)
            // Success is the raw errorCode matching AuthErrorCode.Success.value. Any other code
            // becomes an NUIError carrying the response's code and text.
            if (response.errorCode == AuthErrorCode.Success.value) {
                didResendCode.set(true)
            } else {
                error.set(NUIError(response.errorCode, response.errorText))
            }
        }
    }

    fun verifyCode(email: String, code: String,  uuid: String) {

        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)
            val request = NXPArenaVerifyCodeRequest(email, code, uuid)
            val response = withContext(Dispatchers.IO) {
                val postman = NXToyRequestPostman.getInstance()
                postman.postSyncRequest(request)
            }
            isLoading.set(false)
            if (response.errorCode == AuthErrorCode.Success.value) {
                // Nothing here sets verifyResult back to false, so once true it stays true for
                // later calls.
                verifyResult.set(true)
            } else {
                error.set(NUIError(response.errorCode, response.errorText))
            }
        }
    }
}
