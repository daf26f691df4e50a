package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettings

/**
 * The answer to NXPUrlCallSettingsManager.getPLCCInfo: the placements' URL call settings.
 */
class NXPGetUrlCallSettingsResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = ""
) : NXToyResult(code, text, text) {
    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var urlCallSettings: List<NXPUrlCallSettings> = emptyList()
    }
}
