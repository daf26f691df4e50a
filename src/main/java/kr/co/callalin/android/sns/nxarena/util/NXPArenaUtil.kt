package kr.co.callalin.android.sns.nxarena.util

import android.app.Activity
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The pages of the Nexon account: its terms of use and privacy policy, on the ArenaFront server.
 * The arena screens' alert.
 */
object NXPArenaUtil {
    private val arenaFrontUrl: String
        get() = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.ArenaFront)

    @JvmStatic
    fun getTermURL(): String = "$arenaFrontUrl/terms"

    @JvmStatic
    fun getPolicyURL(): String = "$arenaFrontUrl/privacy"

    /**
     * An alert with the message, and the code after it as the login selector shows an error (a
     * success code shows the message alone); nothing once the screen's activity is gone.
     */
    @JvmStatic
    fun showErrorAlert(activity: Activity?, message: String?, errorCode: Int) {
        if (activity == null || activity.isFinishing) return
        NUIAlertDialog(activity).apply {
            setMessage(if (errorCode == NXToyErrorCode.SUCCESS.code) message.orEmpty() else "${message.orEmpty()}($errorCode)")
            setPositiveButton(NUILocaleManager.getString(activity, R.string.confirm), null)
            show()
        }
    }
}
