package server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange

/**
 * Stand-in for the survey module's survey calls on its server (serverURL.Lorralor, /lorralor), part
 * of PlatformServer. Plain JSON, for a signed-in user (the npToken in the user-code header; else
 * HTTP 401 {"error": ...}). It holds one pack, "pack-1", of five sections ("section-1" to
 * "section-5") whose questions are text and choice types: single and multiple choice (with "none of
 * the above" and a choice of the user's own), open end (text, numeric 0..24, an optional comment),
 * likert, an optional image upload (its files go to [uploads], SurveyUploads), range (0..10),
 * smiley, rank order and constant sum (fillBlank, 100 in all), then an info asset; section 4: a
 * choice on a wheel, an open end of two short answers from a list (autocomplete), a grid of two
 * rows (its rows one layout item, "grids") and an info question with an attached image
 * (SurveyImages); section 5: a video and a voice answer (recorded, their files to [uploads]).
 * - POST /getSurveySection (id, packId, sectionId, locale): the section (the one named, else the
 *   one the user's completion goes on with, else the first) with its questions and assets, and the
 *   user's completion of the pack if there is one.
 * - POST /getPrevSection (packId, currentSectionId): {"goTo": the section before it, its questions}.
 * - POST /surveySectionCompletion (packId, sectionId, answers, nextSectionId, ...): keeps the
 *   section's answers in the user's completion; the next section (nextSectionId, else the section's
 *   own) comes back with its questions, or, after the last, the finished completion.
 * The completions are kept in [completions], by user (npsn) and pack.
 */
class SurveyServer(private val userOf: (npToken: String) -> String?) {
    /** A user's completion of a pack: the answers by section (in the order answered) and whether it is finished. */
    class Completion(val objectId: String, val user: String, val packId: String) {
        val answers = LinkedHashMap<String, JsonObject>()
        var nextSectionId: String? = null
        var isFinished = false
        fun toMap() = mapOf("objectId" to objectId, "isFinished" to isFinished, "nextSectionId" to nextSectionId, "device" to "aos")
    }

    private val gson = Gson()

    /** The storage of the answers' files and its calls (SurveyUploads). */
    val uploads = SurveyUploads(userOf)

    /** The completions the users made, by "<npsn>/<packId>". */
    val completions = LinkedHashMap<String, Completion>()

    private fun question(id: String, section: String, type: String, text: String, required: Boolean = true, choices: List<String>? = null, vararg rules: Pair<String, Any>) =
        mapOf("objectId" to id, "questionType" to type, "text" to text, "required" to required, "section" to mapOf("objectId" to section),
            "choices" to choices?.map { mapOf("text" to it) }) + rules.toMap()

    private class Section(val id: String, val sequence: Int, val title: String, val desc: String, val next: String?, val questions: List<Map<String, Any?>>,
        val assets: List<Map<String, Any?>> = emptyList())

    private val sections = listOf(
        Section("section-1", 1, "About your play", "A few questions on how you play.", "section-2", listOf(
            question("q-genre", "section-1", "multipleChoice", "Which genre do you play most?", true, listOf("Action", "Puzzle", "Racing")),
            question("q-modes", "section-1", "multipleChoice", "Which modes do you play?", true, listOf("Solo", "Co-op", "PvP"),
                "multipleChoiceRule" to mapOf("allowMultipleSelection" to true, "noneOfAbove" to "None of these", "allowLastTextEntry" to true)),
            question("q-name", "section-1", "openEnd", "What should we call you?"),
        )),
        Section("section-2", 2, "Your time", "", "section-3", listOf(
            question("q-hours", "section-2", "openEnd", "How many hours a day do you play?", true, null,
                "openEndRule" to mapOf("keyboardType" to "number", "numericMin" to 0, "numericMax" to 24)),
            question("q-fun", "section-2", "likert", "The game is fun.", true, null,
                "rangeRule" to mapOf("scale" to 5, "labels" to listOf("Disagree", "Somewhat disagree", "Neutral", "Somewhat agree", "Agree"))),
            question("q-comment", "section-2", "openEnd", "Anything else?", false),
            question("q-photo", "section-2", "imageUpload", "Show us where you play (optional).", false),
        )),
        Section("section-3", 3, "Your picks", "", "section-4", listOf(
            question("q-recommend", "section-3", "range", "How likely are you to recommend the game?", true, null,
                "rangeRule" to mapOf("scale" to 11, "isZeroScale" to true, "labels" to listOf("Not likely", "Maybe", "Very likely"))),
            question("q-mood", "section-3", "smiley", "How do you feel after playing?", true, null, "rangeRule" to mapOf("scale" to 5)),
            question("q-rank", "section-3", "rankOrder", "Rank what matters most to you.", true, listOf("Story", "Graphics", "Music")),
            question("q-budget", "section-3", "fillBlank", "How do you split your spending?", true, null,
                "fillBlankRule" to mapOf("prefixes" to listOf("Skins", "Boosts", "Passes"), "suffixes" to listOf("%", "%", "%"), "totalNumber" to "100")),
        ), listOf(mapOf("objectId" to "a-thanks", "desc" to "Thanks! Your answers shape the next season.", "section" to mapOf("objectId" to "section-3")))),
        Section("section-4", 4, "Your setup", "", "section-5", listOf(
            question("q-platform", "section-4", "multipleChoice", "Where do you play most?", true, listOf("Phone", "Tablet", "PC", "Console", "Handheld"),
                "multipleChoiceRule" to mapOf("wheelType" to true)),
            question("q-country", "section-4", "openEnd", "Where have you played from?", true, null,
                "openEndRule" to mapOf("isShortForm" to true, "minShortFormCount" to 1, "maxShortFormCount" to 2, "autoCompleteOpt" to mapOf("options" to listOf(
                    mapOf("key" to "KR", "related" to listOf("Korea")), mapOf("key" to "JP", "related" to listOf("Japan")), mapOf("key" to "US", "related" to listOf("United States")))))),
            question("g-solo", "section-4", "grid", "How often do you play like this?", true, null, "rowText" to "Alone", "gridRule" to mapOf("scale" to 3, "labels" to listOf("Never", "Sometimes", "Often"))),
            question("g-friends", "section-4", "grid", "How often do you play like this?", true, null, "rowText" to "With friends", "gridRule" to mapOf("scale" to 3, "labels" to listOf("Never", "Sometimes", "Often"))),
            question("q-map", "section-4", "info", "The new season's map is out: tap it to see it whole.", true, null, "attachedImageURL" to SurveyImages.url("map")),
        )),
        Section("section-5", 5, "Your voice", "", null, listOf(
            question("q-clip", "section-5", "video", "Film a short clip of your favourite move.", true, null, "recordingRule" to mapOf("length" to 10, "locale" to "en")),
            question("q-voice", "section-5", "voice", "Tell us what you would add to the game.", true, null, "recordingRule" to mapOf("length" to 15, "locale" to "en")),
        )),
    )

    /** Answers a survey call; false when the path is none of these. */
    fun handle(exchange: HttpExchange, serverType: String, path: String): Boolean {
        if (serverType == "lorralor" && uploads.handle(exchange, path)) return true
        if (serverType != "lorralor" || path !in listOf("/getSurveySection", "/getPrevSection", "/surveySectionCompletion")) return false
        val user = userOf(exchange.requestHeaders.getFirst("user-code").orEmpty())
        val body = runCatching { JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject }.getOrNull()
        val packId = body?.get("packId")?.asString
        val reply: Pair<Int, Any> = when {
            user == null -> 401 to mapOf("error" to "The user code is not valid.")
            body == null || packId != "pack-1" -> 404 to mapOf("error" to "No such survey pack.")
            else -> {
                val completion = completions["$user/$packId"]
                when (path) {
                    "/getSurveySection" -> {
                        val section = section(body.get("sectionId")?.asString ?: completion?.nextSectionId) ?: sections.first()
                        200 to sectionReply(section) + listOfNotNull(completion?.let { "completion" to it.toMap() })
                    }
                    "/getPrevSection" -> {
                        val index = sections.indexOfFirst { it.id == body.get("currentSectionId")?.asString }
                        if (index < 1) 404 to mapOf("error" to "No previous section.") else 200 to mapOf("goTo" to sectionReply(sections[index - 1]))
                    }
                    else -> complete(user, packId, body)
                }
            }
        }
        val text = gson.toJson(reply.second).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.first, text.size.toLong())
        exchange.responseBody.write(text)
        return true
    }

    private fun section(id: String?) = sections.firstOrNull { it.id == id }

    private fun sectionReply(section: Section) = mapOf(
        "section" to mapOf("objectId" to section.id, "sectionSequence" to section.sequence, "title" to section.title, "desc" to section.desc,
            "nextSectionId" to section.next, "sectionLayout" to section.questions.groupBy { if (it["questionType"] == "grid") "grid" else it["objectId"] }.values
                .map { qs -> if (qs[0]["questionType"] == "grid") mapOf("grids" to qs.map { it["objectId"] }) else mapOf("question" to qs[0]["objectId"]) } + section.assets.map { mapOf("item" to it["objectId"]) }),
        "questions" to section.questions,
        "assets" to section.assets,
    )

    /** Keeps the section's answers and moves the user's completion on to the next section, or finishes it. */
    private fun complete(user: String, packId: String, body: JsonObject): Pair<Int, Any> {
        val section = section(body.get("sectionId")?.asString) ?: return 400 to mapOf("error" to "No such section.")
        val answers = body.get("answers")?.takeIf(JsonElement::isJsonObject)?.asJsonObject ?: return 400 to mapOf("error" to "No answers.")
        val completion = completions.getOrPut("$user/$packId") { Completion("completion-${completions.size + 1}", user, packId) }
        completion.answers.remove(section.id)
        completion.answers[section.id] = answers
        val next = section(body.get("nextSectionId")?.asString ?: section.next)
        completion.nextSectionId = next?.id
        completion.isFinished = next == null
        return 200 to (next?.let { sectionReply(it) } ?: emptyMap()) + ("completion" to completion.toMap())
    }
}
