package app.recording

import kotlinx.datetime.Instant

/**
 * 종료 후 또는 기본값으로 쓰이는 zero epoch 시각.
 */
internal val zeroEpoch: Instant = Instant.fromEpochMilliseconds(0L)
