package app.model

/** Where an invitation deep link leads. */
enum class InvitationDestination { NONE, PROJECT, GIG, INTERVIEW }

/** State of a mobile-UX task. */
enum class KmmMobileUXTaskStatus { AVAILABLE }
