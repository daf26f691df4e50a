package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange

/**
 * Stands in for the sdk-api's base plate (part of PlatformServer): GET
 * /infacesdkapi/contents/base-plate/recipes (query group-code) gives the plate the console holds
 * for that group (display_title, recipes: type, title, meta); a group it has none of is HTTP 404
 * with errorCode, errorText.
 */
internal class PlateServer {
    private val gson = Gson()

    /** The console's plates by group: group 1, the game's menu. */
    private val plates = mapOf(
        1 to mapOf("display_title" to "Menu", "recipes" to listOf(
            recipe("GAME_RATING", "Game info", mapOf("game_title" to "Example Game", "game_rating_type" to "RATING_15",
                "game_rating_fields" to listOf("VIOLENCE"), "company_name" to "Example Games", "company_no" to "2026-0001")),
            recipe("MY_ACCOUNT", "My account"),
            recipe("TERMS", "Terms and policies"),
            recipe("META", "Daily reward", mapOf("reward" to "gem_100")),
            recipe("ACCOUNT_UNREGISTER_KR", "Delete account"),
        ))
    )

    private fun recipe(type: String, title: String, meta: Map<String, Any> = emptyMap()) = mapOf("type" to type, "title" to title, "meta" to meta)

    /** Answers the plate; false when the path is not the plate's. */
    fun handle(exchange: HttpExchange, serverType: String, path: String): Boolean {
        if (serverType != "infacesdkapi" || path != "/contents/base-plate/recipes") return false
        val group = exchange.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("group-code=") }
            ?.substringAfter('=')?.toIntOrNull()
        val plate = plates[group]
        val (status, body) = if (plate != null) 200 to mapOf("service" to "sdk-use-case-svc", "result" to plate)
            else 404 to mapOf("errorCode" to 404, "errorText" to "No plate of group $group.")
        val bytes = gson.toJson(body).toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        return true
    }
}
