/*
 * Defines trusted-device error codes, each carrying either a string resource or a literal message,
 * and resolves the text to show through a string reader.
 */
package kr.co.callalin.npaccount.security.device.internal

import androidx.annotation.StringRes
import com.callalin.core.locale.NXPStringResourceReader
import com.callalin.platform.ui.R

internal enum class TrustedDeviceError(val code: Int, @StringRes private val messageResourceId: Int = -1, val message: String = "") {
    NEED_TO_LOGIN(5001, R.string.npres_common_need_to_login, ""),
    CAN_NOT_REGISTER_ANYMORE(9301, R.string.npres_trusted_device_can_not_register_anymore, ""),
    GUEST_UNSUPPORTED(9302, R.string.npres_trusted_device_does_not_support_guest_account, ""),
    URL_ENCODING_FAILED(9303, message = "Failed to URL encoding"),
    INTERNAL_ERROR(9304, message = "Internal Error")
    ;


    fun getMessage(reader: NXPStringResourceReader): String {
        // -1 is the default and marks no resource, so URL_ENCODING_FAILED and INTERNAL_ERROR
        // return their literal message.
        return if (messageResourceId == -1) {
            message
        } else {
            reader.getString(messageResourceId)
        }
    }
}
