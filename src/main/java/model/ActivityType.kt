/*
 * Defines a closed set of nine activity kinds as enum constants.
 */
package model

enum class ActivityType {
    CHAT,
    GIG,
    PROJECT,
    INTERVIEW,
    ANNOUNCEMENT,
    MOBILE_UX,
    SURVEY,
    FORUM,
    SUSPEND
}
