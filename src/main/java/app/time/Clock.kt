package app.time

/** 현재 시각을 제공하는 추상화. */
internal interface Clock {
    fun now(): Instant2

    companion object

    /** 시스템 시계 기반 기본 구현. */
    object SystemClock2 : Clock {
        override fun now(): Instant2 = Instant2.now()
    }
}
