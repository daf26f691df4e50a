package server

import server.PlatformServer.Reply
import server.PlatformServer.Request

/**
 * The terms of the platform stand-in (PlatformServer): the services whose console lists terms
 * (made with PlatformServer(termsServices = ...)) have two, both required (Terms of Service 101,
 * Privacy Policy 102); each user's answers are kept (isAgree 0 not answered, 1 agreed, 2 not).
 * Sign-in, enter-toy and getTermsListByGameToken.nx answer termsAgree, the service's terms with the
 * user's answers; /sdk/agreeTerms.nx (COMMON / COMMON, body terms: termID and isAgree) takes the
 * signed-in user's answers, refusing them (PARAMETER_INVALID) while a required term is not agreed.
 */
internal class ServiceTerms(private val termsServices: Set<String>) {
    private val answers = HashMap<Long, MutableMap<Int, Int>>()

    fun termsOf(serviceId: String, npsn: Long): List<Map<String, Any>> =
        if (serviceId !in termsServices) emptyList()
        else TERMS.map { (id, title) -> mapOf("termID" to id, "title" to title, "optional" to 0, "isAgree" to (answers[npsn]?.get(id) ?: 0)) }

    /** Null when the answers are taken, else the refusal. */
    fun agree(request: Request): Reply? {
        val given = request.body.getAsJsonArray("terms")?.mapNotNull { it.takeIf { it.isJsonObject }?.asJsonObject }
            ?.associate { it.get("termID").asInt to it.get("isAgree").asInt }.orEmpty()
        val serviceId = request.headers["x-toy-service-id"].orEmpty()
        if (termsOf(serviceId, request.npsn).any { given[it["termID"]] != 1 }) {
            return Reply(PARAMETER_INVALID, errorText = "A required term is not agreed.")
        }
        answers.getOrPut(request.npsn) { HashMap() }.putAll(given)
        return null
    }

    private companion object {
        const val PARAMETER_INVALID = 10018
        val TERMS = listOf(101 to "Terms of Service", 102 to "Privacy Policy")
    }
}
