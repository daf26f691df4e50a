package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

/**
 * Stand-in for the community server (serverURL.Community, /community) and the badge of the boara
 * server (serverURL.BoaraServer, /boaraserver), part of PlatformServer. It holds one community,
 * "Example Community" (id 7001, alias example, for the countries KR and US), with two boards
 * (101 Notices, 102 Free board), their threads and the home's banners. Plain JSON; an error is
 * HTTP 400 with errorCode, errorText, errorDetail.
 * - GET /community/api/v1/community (clientId, countryCode): the community of the country, its
 *   home (TYPE4: main banners, the boards as sub banners, the latest threads); a country it
 *   doesn't serve is RestrictCountry (33920). /api/v1/board/<id>/communityInfo and
 *   /api/v1/thread/<id>/communityInfo answer the community holding that board or thread; one it
 *   doesn't hold is NoContents (8).
 * - GET /community/api/v1/board/<id>/threads (pageSize): the board's threads, latest first.
 * - GET /community/<alias>/<page>: the community's web page (HTML naming the page and its thread);
 *   /community/banner/<id>.png a banner's image.
 * - GET /boaraserver/box-api/v1/badge (senderIds, x-inface-api-key: the service's boara key, as the sdk-api gives it,
 *   Authorization "Toy <npToken>" of a session): newRecordNum, the community's threads posted in
 *   the last 24 hours.
 */
internal class CommunityServer(
    private val isSignedIn: (npToken: String) -> Boolean,
    private val isBoaraKey: (gid: String, key: String) -> Boolean,
) {
    private class Thread(val threadId: Long, val boardId: Long, val title: String, val headlineName: String?, val nickname: String, val hoursAgo: Int)

    private val gson = Gson()
    private val startSeconds = System.currentTimeMillis() / 1000
    private val boards = mapOf(101L to "Notices", 102L to "Free board")
    private val threads = listOf(
        Thread(5001, 101, "Server maintenance on Thursday", "Notice", "GM Ari", 2),
        Thread(5002, 101, "Winter event begins", "Event", "GM Ari", 20),
        Thread(5003, 101, "Patch notes 1.2", null, "GM Bo", 72),
        Thread(5004, 102, "Looking for a guild", null, "player_one", 1),
        Thread(5005, 102, "Best build for mages?", "Question", "mage42", 30),
    )

    /** Answers a call of the community or of the badge; false when the path is none of theirs. */
    fun handle(exchange: HttpExchange, serverType: String, path: String): Boolean {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val segments = path.trim('/').split('/')
        val reply: Any = when {
            serverType == "boaraserver" && path == "/box-api/v1/badge" -> badge(exchange, query)
            serverType != "community" -> return false
            path == "/api/v1/community" -> community(exchange, query["countryCode"].orEmpty(), query["clientId"])
            segments.size == 5 && segments[4] == "communityInfo" -> {
                val id = segments[3].toLongOrNull()
                val held = (segments[2] == "board" && id in boards) || (segments[2] == "thread" && threads.any { it.threadId == id })
                if (held) community(exchange, query["countryCode"].orEmpty(), query["clientId"]) else NO_CONTENTS to "No such ${segments[2]}: ${segments[3]}."
            }
            segments.size == 5 && segments[2] == "board" && segments[4] == "threads" -> boardThreads(segments[3].toLongOrNull(), query["pageSize"]?.toIntOrNull())
            segments.size == 2 && segments[0] == "banner" -> {
                val image = java.io.ByteArrayOutputStream().also { ImageIO.write(BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", it) }
                send(exchange, 200, image.toByteArray())
                return true
            }
            segments.size == 2 && segments[0] == ALIAS -> {
                val thread = threads.find { it.threadId.toString() == query["threadId"] }
                val html = "<html><head><title>${thread?.title ?: segments[1]}</title></head><body>$ALIAS/${segments[1]}</body></html>"
                send(exchange, 200, html.toByteArray())
                return true
            }
            else -> return false
        }
        if (reply is Map<*, *>) send(exchange, 200, gson.toJson(reply).toByteArray()) else {
            val (code, text) = reply as Pair<*, *>
            send(exchange, 400, gson.toJson(mapOf("errorCode" to code, "errorText" to text, "errorDetail" to text)).toByteArray())
        }
        return true
    }

    private fun community(exchange: HttpExchange, countryCode: String, clientId: String?): Any = when {
        clientId.isNullOrEmpty() -> INVALID_PARAMETER to "No client id."
        countryCode !in COUNTRIES -> RESTRICT_COUNTRY to "The community is not open in $countryCode."
        else -> {
            val images = "http://${exchange.requestHeaders.getFirst("Host")}/community/banner"
            val banner = { id: Long, title: String, linkType: String, linkValue: String -> mapOf(
                "bannerId" to id, "title" to title, "linkType" to linkType, "linkValue" to linkValue, "exposureType" to "ALWAYS",
                "verticalImageUrl" to "$images/$id.png", "horizontalImageUrl" to "$images/$id.png", "osType" to "AOS",
            ) }
            val mainBanners = listOf(
                banner(1, "Winter event", "WEB_LINK", "http://127.0.0.1:18480/page/event/winter"),
                banner(2, "Daily reward", "META", "reward=gem_100"),
            )
            val subBanners = boards.map { (id, title) -> banner(10 + id, title, "BOARD", id.toString()) }
            val place = { banners: List<Any>, list: List<Thread> -> mapOf("banners" to banners, "threads" to list.map(::threadJson)) }
            mapOf(
                "communityId" to COMMUNITY_ID, "userTitle" to "Example Community", "languageCode" to "en",
                "countryCodes" to COUNTRIES, "alias" to ALIAS, "regionChangeList" to emptyList<Any>(),
                "communityHome" to mapOf(
                    "communityId" to COMMUNITY_ID, "communityHomeType" to "TYPE4",
                    "place1" to place(mainBanners, emptyList()), "place2" to place(subBanners, emptyList()),
                    "place3" to place(emptyList(), threads.sortedBy { it.hoursAgo }),
                ),
            )
        }
    }

    private fun boardThreads(boardId: Long?, pageSize: Int?): Any {
        val title = boards[boardId] ?: return NO_CONTENTS to "No such board: $boardId."
        val list = threads.filter { it.boardId == boardId }.sortedBy { it.hoursAgo }.take(pageSize ?: 25)
        return mapOf(
            "threads" to list.map(::threadJson), "boardTitle" to title, "numberOfElements" to list.size,
            "totalElements" to threads.count { it.boardId == boardId }, "totalPages" to 1,
        )
    }

    private fun badge(exchange: HttpExchange, query: Map<String, String>): Any {
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Toy ")
        return when {
            !isBoaraKey(exchange.requestHeaders.getFirst("gid").orEmpty(), exchange.requestHeaders.getFirst("x-inface-api-key").orEmpty()) -> INVALID_HEADER to "The api key is not valid."
            !isSignedIn(token) -> UNAUTHORIZED to "The token is not valid."
            query["senderIds"] != COMMUNITY_ID.toString() -> mapOf("result" to mapOf("newRecordNum" to 0))
            else -> mapOf("result" to mapOf("newRecordNum" to threads.count { it.hoursAgo < 24 }))
        }
    }

    private fun threadJson(thread: Thread) = mapOf(
        "threadId" to thread.threadId, "boardId" to thread.boardId, "boardTitle" to boards[thread.boardId],
        "title" to thread.title, "headlineName" to thread.headlineName,
        "user" to mapOf("userId" to thread.nickname.hashCode().toLong(), "nickname" to thread.nickname),
        "createDate" to startSeconds - thread.hoursAgo * 3600L,
    )

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", if (status == 200 && body.firstOrNull() == '<'.code.toByte()) "text/html" else "application/json")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private companion object {
        const val COMMUNITY_ID = 7001L
        const val ALIAS = "example"
        val COUNTRIES = listOf("KR", "US")
        const val INVALID_PARAMETER = 4
        const val NO_CONTENTS = 8
        const val RESTRICT_COUNTRY = 33920
        const val INVALID_HEADER = 200003
        const val UNAUTHORIZED = 401
    }
}
