/*
 * Declares a preferences class built from a context and file name, with no body.
 */
package com.callalin.core_ktx.core.utils.preference

import android.content.Context

class SecureSharedPreference(context: Context, fileName: String)
