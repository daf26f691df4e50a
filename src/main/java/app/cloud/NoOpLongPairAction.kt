/*
 * A two-Long callback that ignores both arguments and does nothing.
 */
package app.cloud

internal val NoOpLongPairAction: (Long, Long) -> Unit = { _, _ -> }
