/*
 * Parses an exact lowercase name into a build environment; any other string, including mixed case,
 * yields PROD.
 */
package app.model

enum class BuildEnvironment {
    DEBUG, STAGING, PROD;

    companion object {
        fun fromString(value: String): BuildEnvironment {
            return when (value) {
                "debug" -> DEBUG
                "staging" -> STAGING
                "prod" -> PROD
                else -> PROD
            }
        }
    }
}
