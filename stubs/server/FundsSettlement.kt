package server

import server.PlatformServer.Reply
import server.PlatformServer.Request
import java.time.YearMonth

/**
 * The funds-settlement policy of the platform stand-in (PlatformServer): before a player buys with
 * the game's funds, the player's year and month of birth are confirmed once. For a signed-in user,
 * /sdk/getFundsSettlementPolicy.nx (PRIVATE / PRIVATE) answers the policy (type 3): status 2 while
 * no birth is kept or the player is a minor (under 18), 1 for an adult; /sdk/putFundsSettlementPolicy.nx
 * (PRIVATE / PRIVATE, body birth: the year and the month written after it, "20103" or "199812")
 * keeps the birth and answers isSubscription 1 for an adult, 2 for a minor (a parent or guardian
 * has to agree); a birth that is no past month is PARAMETER_INVALID.
 */
internal class FundsSettlement {
    private val births = HashMap<Long, YearMonth>()

    fun policy(request: Request): Reply = Reply(0, mapOf("policy" to policyOf(request.npsn)))

    fun put(request: Request): Reply {
        val birth = request.body.get("birth")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val yearMonth = runCatching { YearMonth.of(birth.take(4).toInt(), birth.drop(4).toInt()) }.getOrNull()
            ?.takeIf { it < YearMonth.now() } ?: return Reply(PARAMETER_INVALID, errorText = "The birth is not a past year and month.")
        births[request.npsn] = yearMonth
        val policy = policyOf(request.npsn)
        return Reply(0, mapOf("policy" to policy, "isSubscription" to policy["status"]!!))
    }

    private fun policyOf(npsn: Long): Map<String, Any> {
        val adult = births[npsn]?.let { it.plusYears(ADULT_AGE) <= YearMonth.now() } == true
        return mapOf("type" to 3, "title" to "Funds settlement", "status" to if (adult) 1 else 2, "termsList" to emptyList<Any>())
    }

    private companion object {
        const val PARAMETER_INVALID = 10018
        const val ADULT_AGE = 18L
    }
}
