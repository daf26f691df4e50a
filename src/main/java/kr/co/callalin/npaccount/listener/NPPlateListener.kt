package kr.co.callalin.npaccount.listener

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Told what the base plate did: a recipe's result, its meta (PlateButtonClick) or the plate's
 * close (PlateClosed).
 */
fun interface NPPlateListener {
    fun onActionPerformedResult(result: NXToyResult)
}
