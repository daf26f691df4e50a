package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult

/**
 * Gets a livestream event (NXPLivestream.registerEvent / registerSdkTargetEvent), on the main
 * thread.
 */
fun interface NPLivestreamEventListener {
    fun onResult(result: NPLivestreamEventResult)
}
