package kr.co.callalin.npaccount.services.internal

/**
 * An EnterToy answer kept for a while (maintenance, server too busy): until its next sending time,
 * a minute after it was received, the SDK answers from it instead of asking the platform again.
 */
class EnterToyResultCache(
    private val receivedTime: Long,
    private val enterToyResultJsonString: String
) {
    fun getNextSendingTime(): Long = receivedTime + CACHE_MILLIS

    fun getEnterToyResultJsonString(): String = enterToyResultJsonString

    private companion object {
        const val CACHE_MILLIS = 60 * 1000L
    }
}
