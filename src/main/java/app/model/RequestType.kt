package app.model

/** What a cloud call's answer is read as. */
enum class RequestType {
    JSON_OBJECT, JSON_ARRAY, STRING, BOOLEAN, NONE
}
