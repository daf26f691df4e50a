package kr.co.callalin.mdev.android.util

import android.content.Context
import com.callalin.platform.ui.util.NUILocalizedString

/**
 * The older name of NUILocalizedString: a string of the SDK in the given locale code (the
 * device's when empty), static for Java callers.
 */
object NXLocalizedString {
    @JvmStatic
    fun getText(context: Context, localeCode: String?, resourceId: Int): String =
        NUILocalizedString.getText(context, localeCode, resourceId)
}
