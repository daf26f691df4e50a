package model

/** Kind of a push notification, derived from its wire type (KmmPushNotification.pushType). */
enum class PushNotificationType { SUSPEND, SURVEY, MOBILE_UX, PROJECT, GIG, CHAT, FORUM, ANNOUNCEMENT, INTERVIEW }
