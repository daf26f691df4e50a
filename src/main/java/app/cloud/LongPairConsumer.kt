/*
 * A shared function of two Long values that ignores both and does nothing.
 */
package app.cloud

object LongPairConsumer : (Long, Long) -> Unit {
    override fun invoke(p1: Long, p2: Long) {
        // Intentionally empty.
    }
}
