package kr.co.callalin.npaccount.auth.result.internal

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo
import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner
import kr.co.callalin.npaccount.auth.result.model.NXToyService

/**
 * The platform's answer to EnterToy (NXToyEnterToyRequest): the service's settings, the device's
 * country, the sign-in settings, the terms the signed-in user still has to agree to and, for an
 * error, the maintenance or penalty it is about.
 */
class EnterToyResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var country: String = ""

        @JvmField
        var enablePlexLogging: Boolean = false

        @JvmField
        var enableForcePingLogging: Boolean = false

        @JvmField
        var service: NXToyService? = null

        @JvmField
        var insign: NXPToyInSign? = null

        @JvmField
        var endBanner: NXToyBanner? = null

        @JvmField
        var userArenaRegion: String = ""

        @JvmField
        var eve: Eve? = null

        @JvmField
        var termsAgree: List<NXToyTerm> = listOf()

        @JvmField
        var isPrivacyConsigned: Int = -1

        @JvmField
        var maintenanceInfo: ToyMaintenanceInfo? = null

        @JvmField
        var nsrrsPenaltyInfo: NsrrsPenaltyInfo? = null
    }

    /**
     * Where the service's web content (eve) is served from.
     */
    class Eve {
        @JvmField
        var domain: String = ""

        @JvmField
        var gapi: String = ""
    }
}
