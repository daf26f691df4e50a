package kr.co.callalin.android.sns.nxarena.util

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager

/**
 * The pages of the Nexon account: its terms of use and privacy policy, on the ArenaFront server.
 */
object NXPArenaUtil {
    private val arenaFrontUrl: String
        get() = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.ArenaFront)

    @JvmStatic
    fun getTermURL(): String = "$arenaFrontUrl/terms"

    @JvmStatic
    fun getPolicyURL(): String = "$arenaFrontUrl/privacy"
}
