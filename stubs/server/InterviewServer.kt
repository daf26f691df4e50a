package server

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange

/**
 * Stand-in for the survey module's interview call on its server (serverURL.Lorralor, /lorralor), part
 * of PlatformServer. POST /getSingleInterviewQuestion ({id: the user, objectId: the question}) answers
 * {"result": the question} as the cloud-call wrapper reads it, or HTTP 404 {"error": ...} for a
 * question it does not hold (or 400 without a user). It holds the interviews' questions by objectId;
 * each question asked is kept in [asked] as (user, objectId).
 */
class InterviewServer {
    private val gson = Gson()

    /** The questions the users asked for, (user id, question objectId), in order. */
    val asked = mutableListOf<Pair<String, String>>()

    private val questions = mapOf(
        "iq-boss" to mapOf("objectId" to "iq-boss", "questionType" to "openEnd", "text" to "What made the golem fight hard for you?", "required" to true),
        "iq-again" to mapOf("objectId" to "iq-again", "questionType" to "multipleChoice", "text" to "Would you fight it again?", "required" to true,
            "choices" to listOf("Yes", "No").map { mapOf("text" to it) }),
    )

    /** Answers the interview call; false when the path is another. */
    fun handle(exchange: HttpExchange, path: String): Boolean {
        if (path != "/getSingleInterviewQuestion") return false
        val body = runCatching { JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject }.getOrNull()
        val user = body?.get("id")?.asString
        val question = questions[body?.get("objectId")?.asString]
        val reply: Pair<Int, Any> = when {
            user.isNullOrBlank() -> 400 to mapOf("error" to "No user.")
            question == null -> 404 to mapOf("error" to "No such interview question.")
            else -> 200 to mapOf("result" to question).also { asked.add(user to question["objectId"] as String) }
        }
        val text = gson.toJson(reply.second).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.first, text.size.toLong())
        exchange.responseBody.write(text)
        return true
    }
}
