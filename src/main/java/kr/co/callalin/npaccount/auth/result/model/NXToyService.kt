package kr.co.callalin.npaccount.auth.result.model

import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage
import kr.co.callalin.npaccount.auth.result.internal.model.NXPUserActivityDataPushNotification

/**
 * The settings of the service as the platform holds them (EnterToy's service). The use* flags
 * are 1 for on.
 */
class NXToyService {
    @JvmField
    var title: String = ""

    @JvmField
    var clientId: String = ""

    @JvmField
    var buildVer: Int = 0

    @JvmField
    var loginUIType: Int = 0

    @JvmField
    var nxkATL: Int = 0

    @JvmField
    var useMemberships: List<Int>? = null

    @JvmField
    var termsApiVer: String = ""

    @JvmField
    var policyApiVer: String = ""

    @JvmField
    var nkMemberAccessCode: String = ""

    @JvmField
    var appAppAuthLoginIconUrl: String? = null

    @JvmField
    var networkCheckSampleRate: Float = 0f

    @JvmField
    var useTPA: Int = 0

    @JvmField
    var useGbNpsn: Int = 0

    @JvmField
    var useGbKrpc: Int = 0

    @JvmField
    var useGbArena: Int = 0

    @JvmField
    var useGbJppc: Int = 0

    @JvmField
    var useGamania: Int = 0

    @JvmField
    var useRegionLock: Int = 0

    @JvmField
    var useNexonOTP: Int = 0

    @JvmField
    var useArena2FA: Int = 0

    @JvmField
    var useToyBanDialog: Int = 0

    @JvmField
    var useArenaCSByRegion: Int = 0

    @JvmField
    var usePlayNow: Int = 0

    @JvmField
    var useExactAlarmActivation: Int = 0

    @JvmField
    var useCollectUserActivity: Int = 0

    @JvmField
    var userActivityDataPushNotification: NXPUserActivityDataPushNotification? = null

    @JvmField
    var livestreamUsage: NXPLivestreamUsage? = null

    @JvmField
    var lorralorUsage: NXPLorralorUsage? = null
}
