/*
 * Singleton function that takes two longs and does nothing when invoked.
 */
package app.network

private object LongPairNoOp : (Long, Long) -> Unit {

    override fun invoke(p1: Long, p2: Long) {
    }

}
