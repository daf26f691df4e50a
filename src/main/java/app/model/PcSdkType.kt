package app.model

/** The PC game's engine, sent to the survey server. */
enum class PcSdkType {
    NATIVE, UNREAL, UNITY, UNDEFINED
}
