package server

/**
 * Stand-in for the platform's game information and terms list (bolt, part of PlatformServer), the
 * base plate's stand-alone screens read them. The console here gives each service (x-toy-service-id)
 * its title, one age rating with its fields and the company; and the service's terms.
 * - /bolt/sdk/getGameInfo.nx (COMMON / COMMON): title, grbRating, grbField, company, companyNo.
 * - /bolt/sdk/getTermsList.nx (COMMON / COMMON, body type, where they are listed): the service's
 *   terms (termID, title, exposureType); the console lists them in the base plate ("baseplate"),
 *   another type has none.
 */
internal class BasePlateServer {
    fun gameInfo(request: PlatformServer.Request) = PlatformServer.Reply(0, mapOf(
        "title" to "Service ${request.headers["x-toy-service-id"].orEmpty()}",
        "grbRating" to "15",
        "grbField" to listOf("폭력성", "언어의 부적절성"),
        "company" to "Example Games",
        "companyNo" to "2026-0001",
    ))

    fun termsList(request: PlatformServer.Request): PlatformServer.Reply {
        val listed = request.body.get("type")?.takeIf { it.isJsonPrimitive }?.asString == "baseplate"
        return PlatformServer.Reply(0, mapOf("terms" to if (listed) TERMS else emptyList()))
    }

    private companion object {
        val TERMS = listOf(
            mapOf("termID" to 301, "title" to "Terms of Service", "exposureType" to "NORMAL"),
            mapOf("termID" to 302, "title" to "Privacy Policy", "exposureType" to "NORMAL"),
        )
    }
}
