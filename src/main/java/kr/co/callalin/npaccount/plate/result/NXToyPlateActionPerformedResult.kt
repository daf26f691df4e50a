package kr.co.callalin.npaccount.plate.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * A plate's action for the game: the meta of the recipe the user chose (result).
 */
class NXToyPlateActionPerformedResult : NXToyResult() {
    @JvmField
    var result: String = ""
}
