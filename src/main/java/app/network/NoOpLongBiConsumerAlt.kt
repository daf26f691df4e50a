/*
 * Another callback of two Long values that ignores both and does nothing.
 */
package app.network

internal object NoOpLongBiConsumerAlt : (Long, Long) -> Unit {
    override fun invoke(p1: Long, p2: Long) {}
}
