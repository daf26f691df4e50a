/*
 * Callback taking two Long values that does nothing with either.
 */
package app.network

internal object NoOpLongBiConsumer : (Long, Long) -> Unit {
    override fun invoke(p1: Long, p2: Long) {}
}
