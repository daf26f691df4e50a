package app.model

/** Whose platform the survey module serves. */
enum class PlatformType {
    MTK, NEXON
}
