package model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

data class LogModel(
    val key: String,
    private val jsonString: String
) {
    /**
     * Parsed at construction, which throws unless jsonString holds a JSON object.
     */
    val data: JsonObject = Json.parseToJsonElement(jsonString).jsonObject

    override fun toString(): String {
        return "KmmPartnerLogModel(key='$key', data=$data)"
    }
}

/** The name the command filters and managers read a host log line by. */
typealias NxLog = LogModel
