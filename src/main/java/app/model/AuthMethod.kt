package app.model

/** How the survey module's user is identified. */
enum class AuthMethod {
    USER_CODE, USER_ID, DEVICE_ID, NEXON_ID
}
