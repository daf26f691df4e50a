package app.model

/** The game's OS, sent to the survey server. */
enum class OsType {
    ANDROID, IOS, PC, UNDEFINED
}
