/*
 * Holds one livestream event for a subscribed SDK target: the event name used for matching and the
 * raw JSON body text, both empty by default.
 */
package kr.co.callalin.npaccount.livestream.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NPLivestreamEventResult: NXToyResult() {
    var result: ResultSet = ResultSet()

    inner class ResultSet: NXClassInfo() {
        var eventName: String = ""
        var body: String = ""
    }
}
