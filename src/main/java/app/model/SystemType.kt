package app.model

/** Which host the survey module runs in: its own app, an app-test host (SDK or patcher) or the game SDK. */
enum class SystemType {
    APP, APP_TEST_SDK, APP_TEST_PATCHER, TOY_SDK
}
