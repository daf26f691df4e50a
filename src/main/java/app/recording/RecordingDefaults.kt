package app.recording

import kotlinx.datetime.Instant as Instant2

/**
 * 종료 후 또는 기본값으로 쓰이는 zero epoch 시각.
 */
internal val zeroEpoch: Instant2 = Instant2.fromEpochMilliseconds(0L)
