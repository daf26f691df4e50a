package com.callalin.core.util

import com.callalin.core_ktx.core.utils.NXPStringUtil

/**
 * The older name of core_ktx NXPStringUtil, static for Java callers.
 */
object NXStringUtil {
    @JvmStatic fun isNull(value: String?) = NXPStringUtil.isNull(value)
    @JvmStatic fun isNotNull(value: String?) = NXPStringUtil.isNotNull(value)
    @JvmStatic fun isNullOrEmpty(sequence: CharSequence?) = NXPStringUtil.isNullOrEmpty(sequence)
    @JvmStatic fun isNotEmpty(sequence: CharSequence?) = NXPStringUtil.isNotEmpty(sequence)
    @JvmStatic fun isNullOrBlank(sequence: CharSequence?) = NXPStringUtil.isNullOrBlank(sequence)
    @JvmStatic fun isNotBlank(sequence: CharSequence?) = NXPStringUtil.isNotBlank(sequence)
    @JvmStatic fun isValidEmail(email: CharSequence) = NXPStringUtil.isValidEmail(email)
    @JvmStatic fun getMaskedEmail(email: String?) = NXPStringUtil.getMaskedEmail(email.orEmpty())
    @JvmStatic fun getOrEmpty(str: String?) = NXPStringUtil.getOrEmpty(str)
    @JvmStatic fun getOrDefault(str: String?, defaultStr: String) = NXPStringUtil.getOrDefault(str, defaultStr)
    @JvmStatic fun parseQueryString(queryString: String) = NXPStringUtil.parseQueryString(queryString)
    @JvmStatic fun base64DecodeStr(encodedStr: String) = NXPStringUtil.base64DecodeStr(encodedStr)

    /**
     * The format text with its placeholders filled by args in order.
     */
    @JvmStatic fun formatString(format: String, vararg args: Any?) = String.format(format, *args)
}
