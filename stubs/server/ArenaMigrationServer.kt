package server

import server.PlatformServer.Reply
import server.PlatformServer.Request
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The arena account migration of the platform stand-in (PlatformServer). The console marks login
 * types as legacy (PlatformServer's arenaMigrationTypes): a user of such a type whose sign-in no
 * arena account is linked to yet is answered NeedToCreateArenaAccount (10110) with a migration
 * token (npToken, the user's guid) and the previous member (prevGuid, prevMemberId,
 * prevMemberType). The migration's calls (bolt, NONE / NONE), each with that token (npparams),
 * else TOYSERVER_AUTH_NOT_VALID:
 * - /sdk/conflictUserInfo.nx (token, prevGuid): the previous user's e-mail (the sign-in's, if
 *   any), the last sign-in before this one and the migration's notice page (/page/arena/migration).
 * - /sdk/arena/signUp.nx (email, passwd: its SHA-512): a new arena account (ArenaAccounts), mailed
 *   a sign-up code (the mailbox /mail/<address>); ArenaAuthAlreadyExistID (10123) for one in use.
 * - /sdk/arena/sendCodeByEmail.nx, /sdk/arena/verifyCode.nx (email, verificationCode): a new
 *   sign-up code; the code checked (ArenaAccounts' resendSignUpCode and verifySignUp).
 * - /sdk/getGlobalUserNoByArenaLogin.nx (userID, passwd: its SHA-512) of a verified account: its
 *   globalUserNo (the address) and the guid of the user linked to it (empty: none yet).
 * - /sdk/linkMembership.nx (memberId: a globalUserNo, memType 107, prevGuid): links the account to
 *   the previous user, whom its arena sign-in then gives (link); that legacy sign-in is no longer
 *   asked to migrate.
 */
internal class ArenaMigrationServer(
    private val arena: ArenaAccounts,
    private val legacyTypes: Set<Int>,
    /** Makes the arena sign-in (its user key, service/107/address) give the user of the legacy one. */
    private val link: (arenaKey: String, legacyKey: String) -> Unit,
) {
    private class Migration(val legacyKey: String, val guid: String, val email: String, val lastAccess: Long)

    /** The open migrations by token; the legacy sign-ins linked; per address, the guid linked to it. */
    private val migrations = HashMap<String, Migration>()
    private val linked = HashSet<String>()
    private val linkedGuids = HashMap<String, String>()
    private val lastSignIns = HashMap<String, Long>()

    val answers: Map<String, (Request) -> Reply> = mapOf(
        "/sdk/conflictUserInfo.nx" to { r -> migration(r) { conflictUserInfo(r, it) } },
        "/sdk/arena/signUp.nx" to { r -> migration(r) { signUp(r) } },
        "/sdk/arena/sendCodeByEmail.nx" to { r -> migration(r) { arena.resendSignUpCode(r) } },
        "/sdk/arena/verifyCode.nx" to { r -> migration(r) { arena.verifySignUp(r) } },
        "/sdk/getGlobalUserNoByArenaLogin.nx" to { r -> migration(r) { globalUserNo(r) } },
        "/sdk/linkMembership.nx" to { r -> migration(r) { linkMembership(r, it) } },
    )

    /** The sign-in of a user (key service/memType/id, guid): null unless it has to migrate first. */
    fun signIn(key: String, request: Request, guid: Long): Reply? {
        val lastAccess = lastSignIns.put(key, System.currentTimeMillis()) ?: System.currentTimeMillis()
        val memType = key.split('/')[1].toInt()
        if (memType !in legacyTypes || key in linked) return null
        val token = UUID.randomUUID().toString().replace("-", "")
        migrations[token] = Migration(key, guid.toString(), request.body.text("email"), lastAccess)
        val result = mapOf("guid" to guid.toString(), "npToken" to token, "prevGuid" to guid.toString(),
            "prevMemberId" to key.substringAfter('/').substringAfter('/'), "prevMemberType" to memType)
        return Reply(NEED_TO_CREATE_ARENA_ACCOUNT, result, "Create an arena account to go on playing.")
    }

    private fun com.google.gson.JsonObject.text(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    private fun migration(request: Request, answer: (Migration) -> Reply): Reply =
        migrations[request.npToken]?.let(answer) ?: Reply(AUTH_NOT_VALID, errorText = "No migration of this token.")

    private fun conflictUserInfo(request: Request, migration: Migration): Reply {
        if (request.body.text("prevGuid") != migration.guid) return Reply(PARAMETER_INVALID, errorText = "Another user's migration.")
        return Reply(SUCCESS, mapOf("email" to migration.email, "lastAccessedAt" to SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(migration.lastAccess)),
            "noticeUrl" to "http://${request.headers["host"]}/page/arena/migration", "os" to "A"))
    }

    private fun signUp(request: Request): Reply {
        val email = request.body.text("email")
        if (!arena.signUp(email, request.body.text("passwd"))) return Reply(ALREADY_EXIST_ID, errorText = "$email is in use.")
        return Reply(SUCCESS, mapOf("globalUserNo" to email))
    }

    private fun globalUserNo(request: Request): Reply {
        val email = request.body.text("userID")
        return arena.check(email, request.body.text("passwd")) ?: Reply(SUCCESS, mapOf("globalUserNo" to email, "guid" to linkedGuids[email].orEmpty()))
    }

    private fun linkMembership(request: Request, migration: Migration): Reply {
        val email = request.body.text("memberId")
        when {
            request.body.text("memType") != ArenaAccounts.ARENA.toString() || request.body.text("prevGuid") != migration.guid ->
                return Reply(PARAMETER_INVALID, errorText = "Not this migration's arena link.")
            email in linkedGuids -> return Reply(ALREADY_EXIST_ID, errorText = "$email is linked to another user.")
        }
        link("${migration.legacyKey.substringBefore('/')}/${ArenaAccounts.ARENA}/$email", migration.legacyKey)
        linked.add(migration.legacyKey)
        linkedGuids[email] = migration.guid
        migrations.values.removeAll { it.legacyKey == migration.legacyKey }
        return Reply(SUCCESS)
    }

    private companion object {
        const val SUCCESS = 0
        const val AUTH_NOT_VALID = 10011
        const val PARAMETER_INVALID = 10018
        const val NEED_TO_CREATE_ARENA_ACCOUNT = 10110
        const val ALREADY_EXIST_ID = 10123
    }
}
