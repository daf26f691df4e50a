package server

import com.callalin.core.util.CipherUtil.Companion.decrypt
import com.callalin.core.util.CipherUtil.Companion.encrypt
import com.callalin.core_ktx.core.extensions.hexStringToBytes
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Stand-in for the platform's servers that the SDK talks to: the manifest points every ServerType
 * at http://127.0.0.1:18480/<type> (bolt, page, insign, store, push, ...). It is not the platform,
 * only a plain HTTP server on this machine that answers the calls of the SDK's jobs, each reply
 * computed from the request and what the server was told before (users, their tokens).
 *
 * Start: `mvn -B -q compile antrun:run@platform-server` (runs until stopped); a test starts it
 * in-process with `PlatformServer().start()` and ends it with `stop()`.
 *
 * Bolt requests come as the SDK's bolt requests send them: the body is JSON encrypted with the
 * endpoint's crypto type (CipherUtil, keyed by the "npsn" header for PRIVATE), and the "npparams"
 * header is the hex of JSON encrypted the same way, holding the caller's npToken. The reply is
 * JSON (errorCode, errorText, errorDetail, result) with HTTP 200, encrypted with the endpoint's
 * reply crypto type. Endpoints, with request / reply crypto:
 * - /bolt/sdk/enterToy.nx (COMMON / NONE): the service's settings (by the x-toy-service-id
 *   header) and the country of the body's mcc; for a signed-in user (npparams token), the
 *   service's terms with the user's answers (ServiceTerms; signIn.nx answers them too). A service under maintenance answers
 *   TOYSERVER_CONSOLE_MAINTENANCE with result.maintenanceInfo.
 * - /bolt/sdk/checkMaintenance.nx (COMMON / COMMON): for a signed-in user, whether the game server
 *   of the x-game-server-code header is under maintenance (as enterToy answers for a service).
 * - /bolt/sdk/getUserSecurityInfo.nx (COMMON / COMMON): the second factor guarding a user's
 *   sign-in: an arena account with an authenticator (arenaTwoFactorAccounts, see ArenaAccounts)
 *   has one; others none (securityState 0). ArenaAccounts also serves the 2FA page
 *   (/arenafront/account/gamescale/...) and /bolt/sdk/validateSecurityInfoWithNexonOtp.nx.
 * - /bolt/sdk/signIn.nx (NONE / NONE): body memType (login type) and userID. A guest (9999) is the
 *   user of that id or, without one, of the device (uuid header); the user is made on the first
 *   sign-in and gets a new token each time. An e-mail user (4) signs in with userID, the address,
 *   and passwd (base64) of an e-mail account; a wrong password or an unknown address answers
 *   InvalidAuth (10101). An arena user (107) signs in with an arena account (ArenaAccounts, its
 *   endpoints /bolt/sdk/arena/... and the mailbox /mail/<address>). A messenger user (9001) is the
 *   user of its player id (userID), linked to it; other login types are not served.
 * - /bolt/sdk/isRegisteredNPAA.nx, /bolt/sdk/signUpNPAA.nx (NONE / NONE): whether an e-mail account
 *   of the body's email exists (result.isRegistered 1 or 0); the sign-up of userID (a valid
 *   address) with passwd (base64, 6 characters or more) makes the account and the service's user
 *   (result guid, npsn; no token: the SDK signs in next), USING_NPSN_USER (10124) for a known one.
 * - nxcom members (login type 1), a small list the stand-in holds (NXCOM_MEMBERS: id and password):
 *   /bolt/sdk/validateNXLogin.nx, /bolt/sdk/getNexonSNByNXKLogin.nx (NONE / NONE) check userID and
 *   passwd (base64), result guid, memberId, nexonSN; a wrong password or an unknown id answers
 *   InvalidAuth (10101). signIn.nx signs a member in with the same. For a signed-in member
 *   /bolt/sdk/getEncryptTokenByNexonSN.nx (COMMON / COMMON) gives the token of the member site's
 *   pages (result.encrypt) and /bolt/sdk/getNexonUserStatus.nx answers SUCCESS while the membership
 *   exists. The member site's deletion page, /page/member/withdrawal (form encrypt, nxpToken),
 *   names the member and posts to /page/member/withdrawal/confirm (encrypt), which deletes the
 *   membership (its users in every service, their sessions and login histories) and sends the
 *   browser to nxp://webviewclose; the member then can't sign in.
 * - /insign/security-check/turnstile (gid): when the server is made with turnstileCheck, every
 *   sign-in answers NeedTurnstileVerification (10112) unless its cfToken is one this page gave out
 *   (each is taken once). The page names the service and holds the app's scheme links: ready
 *   (initialized), a passed check with a new token, and the user's cancel (90258).
 * - /bolt/sdk/encryptForIdentityVerification.nx, /insign/identity-verification (the parent's
 *   verification page) and /bolt/sdk/updatePrimaryPlatform.nx, with signIn.nx's primary-platform
 *   check: IdentityServer.
 * - /bolt/sdk/logoutSVC.nx (COMMON / COMMON): ends the session of the npparams token.
 * - /bolt/sdk/createNPToken.nx (PRIVATE / PRIVATE): a new token for the session of the npparams
 *   token, expired or not; the old one ends.
 * - /bolt/sdk/getLoginHistory.nx (COMMON / COMMON), signed in or not (the login selector asks it):
 *   the users signed in on the device (uuid header) that show in login histories, latest first
 *   (memTypes, lastAccessDate, email; LOGIN_HISTORY_NO_DATA when none);
 *   deleteLoginHistory.nx, updateExposureLoginHistory.nx (COMMON / COMMON), for a signed-in user:
 *   taking the user out of the device's history; whether the user shows (isExposure);
 *   getExposureLoginHistory.nx (COMMON / COMMON) reads it back (exposure).
 * - /bolt/sdk/getGameInfo.nx, /bolt/sdk/getTermsList.nx: the base plate's game information and
 *   terms (BasePlateServer).
 * - /bolt/toy/sdk/getEventKeys (COMMON / COMMON): the service's event keys and marketing tools.
 * - /bolt/sdk/deleteAccount.nx (COMMON / COMMON), for a signed-in user: deletes the users of the
 *   user's sign-in in every service (sessions, login histories) and an arena user's account,
 *   whose address then can't sign in again. A service in arenaServices is in the global (ARENA)
 *   environment (useGbNpsn, useGbArena), where the SDK deletes accounts with this call.
 * - /bolt/sdk/getJoinServiceListByNpsn.nx (COMMON / COMMON), for a signed-in user: the games
 *   (service titles) in which the same sign-in (login type and id) has a user, as mobileList;
 *   pcList is empty (no PC games here).
 * - /bolt/sdk/getUrlCallSettings.nx (COMMON / COMMON), for a signed-in user: the URL call settings
 *   (PLCC) of the body's placementIds. The console here sets a placement whose id starts with
 *   "web-", "tab-" or "browser-" (link type 1 web screen, 2 custom tab, 3 browser) to a page of
 *   the stand-in's /page/plcc/<service>/<id>; other ids have no setting.
 * - /bolt/sdk/getTermsListByGameToken.nx (COMMON / COMMON): for the user of the npparams token (an
 *   in-app account's game token), the service's terms with the user's answers; agreeTerms.nx
 *   (COMMON / COMMON) takes the signed-in user's answers (ServiceTerms).
 * - /bolt/sdk/getFundsSettlementPolicy.nx, putFundsSettlementPolicy.nx (PRIVATE / PRIVATE), for a
 *   signed-in user: the funds-settlement policy and the player's birth (FundsSettlement).
 * - /bolt/sdk/validateLinkMemIDtoNPSN.nx, linkKakaoIDtoNPSN.nx, validateNPSNtoLinkMemID.nx,
 *   unlinkMemIDtoNPSN.nx, getNPSNs.nx, getGameMetaInfoList.nx, createKakaoGuildChat.nx
 *   (COMMON / COMMON), for a signed-in user: the messenger's links of player ids to users, the
 *   users of friends' player ids, their meta info (none) and guild chats (see messenger()).
 * - /analytics/log (plain JSON, not bolt): the analytics engine's logs, {"logs": [...]}, each with
 *   its "type"; replies how many it took (HTTP 400 for a body that isn't that).
 * - /logging (plain JSON): one log of the SDK's server logger (ToyLog), with its "logLevel" and
 *   "message" (HTTP 400 for a body without them).
 * Both kinds of log are kept in receivedLogs.
 * - /infacesdkapi/use-case/sdk/keys, /infacesdkapi/use-case/trusted-device/registered-status
 *   (plain JSON, the sdk-api's): the service's SDK keys (result.api_keys, boara and incart, each
 *   derived from the gid header and its name); the trusted-device status of the signed-in user of
 *   the auth-token header (TrustedDeviceNotAvailableForGuest for a guest; a member has no trusted
 *   device registered here). Errors are HTTP 400 with errorCode, errorText, errorDetail.
 * - /push/sdk/push/... (plain JSON, not bolt; an error is HTTP 400 with code, message, detail):
 *   POST token (body npToken, udid, pushToken) keeps the device's push token and the token's user,
 *   whose push policies start off; GET policy/svcID/<id>/npToken/<token> the user's policies (ad
 *   push "1", night push "2", and the game's, "kind"), 30000 for a user no token was registered
 *   for; POST policy (body npToken, push and kind: key to enable) sets them; POST ack (pushId) and
 *   click (pushID) take a push's receipt and its click, a click only of a push the device acked.
 * - /bolt/sdk/getPolicyList.nx (PRIVATE / PRIVATE), for a signed-in user: the policies shown to
 *   the user (phone number 1, e-mail 2, ad push 4, night push 5, open API 6) with their status (0
 *   none, 1 agreed, 2 disagreed; the push ones as the push server holds them) and no linked terms;
 *   /bolt/sdk/{get,put,delete}PhoneNumberPolicy.nx and {get,put,delete}EmailPolicy.nx (body
 *   phoneNumber / emailId): put subscribes the contact, delete takes it out, get says whether the
 *   contact named is the one subscribed (isSubscription and the policy), kept per user;
 *   /bolt/sdk/getNxOpenApiPolicy.nx, putNxOpenApiPolicy.nx (body state 1 or 2): the user's open
 *   API policy state.
 * - /page/<path> (plain HTML): a page that names the path it was asked for (the pages the SDK's
 *   links open).
 * - /store/v1/... (plain JSON, the stamp server's, ticket header x-toy-ticket; an error is HTTP 400
 *   with code, message, detail): GET enter (market_type, client_id) opens the store, delivery v2;
 *   POST check/country (client_id, user_id, item_code): is_purchasable of an item of the
 *   catalogue for a user signed in here (gem_100 and gem_500 on sale, starter_pack no longer).
 * - /incart/v1/cart/... (plain JSON, the web cart's; the x-inface-api-key header is the incart key
 *   the sdk-api gives the service; an error is HTTP 400 with errorCode, errorText, errorDetail): POST init
 *   (token, shop_id) the cart of the token's user in the shop; items (cart_id, products) adds
 *   them; count (cart_id) the number of products in the cart.
 * - /insign/sso (game_token, redirect_uri): the web sign-on of a signed-in player's page, a redirect.
 * - /commerce/cart (cartId, gsid, gcid, worldId): the cart's web page, whose script calls the app's
 *   Commerce interface (requestProducts on load, requestPayment for the Buy button).
 * - /community/... and /boaraserver/box-api/v1/badge: the community and its new-post count
 *   (CommunityServer).
 * - /<type>/ping on any server: the server's time.
 * - /gtable/gid/<service>.json (plain JSON): the service's game table, its eve_gameinfo_id.
 * - /lorralor/login, /lorralor/ping, /lorralor/reportSkippedCommand (plain JSON, not bolt): the
 *   survey module's server, for a signed-in user (the npToken in the user-code header; HTTP 401
 *   {"error": ...} else). login's body holds the module's flags (recording, survey, capture,
 *   alwaysOnRecording, os, locale) and the reply is the commands (KmmCommand) of the flags that are
 *   on; ping ({sid}) and reportSkippedCommand ({commandId, reason}) are kept in lorralorCalls.
 * A token that no session holds gets TOYSERVER_AUTH_NOT_VALID, and one past its lifetime
 * TOYSERVER_TOKEN_EXPIRED (except for createNPToken). Other paths get HTTP 404. The User-Agent of
 * the last request to each server is kept in userAgents.
 */
class PlatformServer @JvmOverloads constructor(
    private val port: Int = 18480,
    private val tokenLifetimeMillis: Long = 60 * 60 * 1000L,
    /** What is under maintenance, by service id or game server code; none unless a caller says so. */
    private val maintenances: Map<String, Maintenance> = emptyMap(),
    /** The services whose console turns livestream (in-game messaging, useIM) on; none unless a caller says so. */
    private val livestreamServices: Set<String> = emptySet(),
    /** Messenger players (player ids) who play every service already, each a user linked to it; none unless a caller says so. */
    private val messengerPlayers: Set<String> = emptySet(),
    /** The services whose console uses the KR membership (the KRPC environment: nxcom members); none unless a caller says so. */
    private val krpcServices: Set<String> = emptySet(),
    /** The services whose console uses the global membership (the ARENA environment: accounts deleted in the game); none unless a caller says so. */
    private val arenaServices: Set<String> = emptySet(),
    /** Arena accounts with an authenticator (address to password and the app's secret), whose sign-in asks for its code; none unless a caller says so. */
    private val arenaTwoFactorAccounts: Map<String, Pair<String, String>> = emptyMap(),
    /** The legacy login types whose users are asked to move to an arena account (ArenaMigrationServer); none unless a caller says so. */
    arenaMigrationTypes: Set<Int> = emptySet(),
    /** The services whose console lists terms to agree to (ServiceTerms); none unless a caller says so. */
    termsServices: Set<String> = emptySet(),
    /** Whether a sign-in needs a passed Turnstile check first; not unless a caller says so. */
    private val turnstileCheck: Boolean = false,
    /** The services whose console turns the survey module (lorralorUsage: streaming, survey, screenshot) on; none unless a caller says so. */
    private val lorralorServices: Set<String> = emptySet(),
    /** Accounts (e-mail or id) that are also a console platform's (type, user id), whose sign-in asks for the primary platform (IdentityServer); none unless a caller says so. */
    primaryPlatformAccounts: Map<String, Pair<String, String>> = emptyMap(),
) {
    /** A maintenance from startTime to finishTime (epoch milliseconds). */
    class Maintenance(val startTime: Long, val finishTime: Long, val category: Int = 1, val detailType: Int = 1)

    private class User(val npsn: Long, val memType: Int) {
        var isExposed = true
    }
    private class Session(val user: User, val expiresAt: Long)
    internal class Request(val headers: Map<String, String>, val body: JsonObject, val npToken: String, val npsn: Long)
    internal class Reply(val errorCode: Int, val result: Any? = null, val errorText: String = "")
    private class Endpoint(val requestCrypto: NXPCryptoType, val replyCrypto: NXPCryptoType, val answer: (Request) -> Reply)

    private val gson = Gson()
    private val users = HashMap<String, User>()
    private val sessions = HashMap<String, Session>()
    /** Per device (uuid header), the users signed in on it and when they last did, oldest first. */
    private val loginHistories = HashMap<String, LinkedHashMap<User, Long>>()
    private var lastNpsn = 1_000_000_000L
    /** Push server: per device (udid) its push token, per user its push ("1", "2") and game policies. */
    private val pushTokens = HashMap<String, String>()
    private val pushPolicies = HashMap<Long, MutableMap<String, Boolean>>()
    private val gamePushPolicies = HashMap<Long, MutableMap<String, Boolean>>()
    private val ackedPushes = HashSet<String>()

    /** The pushes whose click the SDK reported, in order. */
    val clickedPushes = ArrayList<String>()
    private var httpServer: HttpServer? = null
    /** Web cart: the carts (per cart id, product id to quantity). */
    private val carts = HashMap<String, LinkedHashMap<String, Int>>()
    /** Community and its badge (CommunityServer), whose boara key is the one the sdk-api gives the service. */
    /** The survey module's app-test calls (AppTestServer). */
    internal val appTest = AppTestServer()
    private val operate = OperateServer { sessions[it]?.takeIf { s -> s.expiresAt > System.currentTimeMillis() }?.user?.npsn?.toString() }
    val interview = InterviewServer() // the survey module's interview questions (InterviewServer)
    /** The survey module's surveys and the completions the users made (SurveyServer). */
    val survey = SurveyServer { sessions[it]?.takeIf { s -> s.expiresAt > System.currentTimeMillis() }?.user?.npsn?.toString() }
    private val projectDetails = ProjectDetails(survey) // a consumer app's project data and survey progress (ProjectDetails)
    val surveyImages = SurveyImages() // the images attached to the survey's questions (SurveyImages)
    private val community = CommunityServer({ sessions[it]?.let { s -> s.expiresAt > System.currentTimeMillis() } == true }, { gid, key -> key == sdkKey(gid, "boara") })

    /** The User-Agent header of the last request to each server (bolt, gtable, logging, ...). */
    val userAgents = HashMap<String, String>()

    /** The logs the SDK's server logger and analytics engine sent, oldest first. */
    val receivedLogs: MutableList<JsonObject> = java.util.concurrent.CopyOnWriteArrayList()

    /** The players' births for the funds-settlement policy (FundsSettlement). */
    private val funds = FundsSettlement()

    /** The terms and the users' answers (ServiceTerms). */
    private val terms = ServiceTerms(termsServices)

    /** The arena accounts (ArenaAccounts: sign-up by code, passwords, the mailbox /mail/<address>). */
    private val arena = ArenaAccounts(arenaTwoFactorAccounts)
    private val arenaMigration = ArenaMigrationServer(arena, arenaMigrationTypes) { arenaKey, legacyKey -> users[arenaKey] = users.getValue(legacyKey) }

    /** The sign-ins through the web and other apps (WebSignIns: LINE's login server, the platform's callback). */
    private val webSignIns = WebSignIns()
    private val webOAuth = WebOAuthSignIns()

    /** The game information and terms list of the base plate's screens (BasePlateServer). */
    private val basePlate = BasePlateServer()
    private val plate = PlateServer()
    internal val identity = IdentityServer(primaryPlatformAccounts)

    private val boltEndpoints = mapOf(
        "/sdk/enterToy.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.NONE, this::enterToy),
        "/sdk/checkMaintenance.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::checkMaintenance),
        "/sdk/getUserSecurityInfo.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::userSecurityInfo),
        "/sdk/signIn.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, this::signIn),
        "/sdk/logoutSVC.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::logout),
        "/sdk/createNPToken.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE, this::createToken),
        "/sdk/getLoginHistory.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::loginHistory),
        "/sdk/deleteLoginHistory.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::deleteLoginHistory),
        "/sdk/updateExposureLoginHistory.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::updateExposure),
        "/sdk/getExposureLoginHistory.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::exposure),
        "/sdk/getGameInfo.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, basePlate::gameInfo),
        "/sdk/getTermsList.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, basePlate::termsList),
        "/sdk/getJoinServiceListByNpsn.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::joinServiceList),
        "/toy/sdk/getEventKeys" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::eventKeys),
        "/toy/sdk/isExistBatchNotice" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON) { Reply(SUCCESS, operate.batchNoticeExists(it.body.get("commId")?.asLong)) },
        "/sdk/getUrlCallSettings.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::urlCallSettings),
        "/sdk/isRegisteredNPAA.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, this::isEmailRegistered),
        "/sdk/signUpNPAA.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, this::emailSignUp),
        "/sdk/arena/verifySignUp.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, arena::verifySignUp),
        "/sdk/arena/resendSignUpCode.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, arena::resendSignUpCode),
        "/sdk/arena/sendResetPasswordCode.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, arena::sendResetPasswordCode),
        "/sdk/arena/resetPassword.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, arena::resetPassword),
        "/sdk/arena/changePassword.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, arena::changePassword),
        "/sdk/getTermsListByGameToken.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::termsListByGameToken),
        "/sdk/agreeTerms.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::agreeTerms),
        "/sdk/getFundsSettlementPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE) { authorize(it, allowExpired = false) ?: funds.policy(it) },
        "/sdk/putFundsSettlementPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE) { authorize(it, allowExpired = false) ?: funds.put(it) },
        "/sdk/validateLinkMemIDtoNPSN.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON) { messenger(it, "validateLink") },
        "/sdk/linkKakaoIDtoNPSN.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON) { messenger(it, "link") },
        "/sdk/validateNPSNtoLinkMemID.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON) { messenger(it, "status") },
        "/sdk/unlinkMemIDtoNPSN.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON) { messenger(it, "unlink") },
        "/sdk/getNPSNs.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON) { messenger(it, "npsns") },
        "/sdk/getGameMetaInfoList.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON) { messenger(it, "meta") },
        "/sdk/createKakaoGuildChat.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON) { messenger(it, "guildChat") },
        "/sdk/getPolicyList.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE, this::policyList),
        "/sdk/getPhoneNumberPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE) { contactPolicy(it, PHONE_NUMBER_POLICY, "phoneNumber", null) },
        "/sdk/putPhoneNumberPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE) { contactPolicy(it, PHONE_NUMBER_POLICY, "phoneNumber", true) },
        "/sdk/deletePhoneNumberPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE) { contactPolicy(it, PHONE_NUMBER_POLICY, "phoneNumber", false) },
        "/sdk/getEmailPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE) { contactPolicy(it, EMAIL_POLICY, "emailId", null) },
        "/sdk/putEmailPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE) { contactPolicy(it, EMAIL_POLICY, "emailId", true) },
        "/sdk/deleteEmailPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE) { contactPolicy(it, EMAIL_POLICY, "emailId", false) },
        "/sdk/getNxOpenApiPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE, this::openApiPolicy),
        "/sdk/putNxOpenApiPolicy.nx" to Endpoint(NXPCryptoType.PRIVATE, NXPCryptoType.PRIVATE, this::openApiPolicy),
        "/sdk/validateNXLogin.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, this::checkNxcomMember),
        "/sdk/getNexonSNByNXKLogin.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, this::checkNxcomMember),
        "/sdk/getEncryptTokenByNexonSN.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::nxcomEncryptToken),
        "/sdk/getNexonUserStatus.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::nxcomUserStatus),
        "/sdk/deleteAccount.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, this::deleteAccount),
        "/sdk/validateSecurityInfoWithNexonOtp.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON, arena::validateSecurityInfo),
        "/sdk/encryptForIdentityVerification.nx" to Endpoint(NXPCryptoType.COMMON, NXPCryptoType.COMMON) { authorize(it, allowExpired = false) ?: identity.webToken(it) },
        "/sdk/updatePrimaryPlatform.nx" to Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE) { identity.updatePrimaryPlatform(it) },
    ) + arenaMigration.answers.mapValues { Endpoint(NXPCryptoType.NONE, NXPCryptoType.NONE, it.value) }

    private val sdkApiEndpoints = mapOf(
        "/use-case/sdk/keys" to this::sdkKeys,
        "/use-case/trusted-device/registered-status" to this::trustedDeviceStatus,
    )

    fun start(): PlatformServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange ->
            try {
                synchronized(this) { handle(exchange) }
            } finally {
                exchange.close()
            }
        }
        server.start()
        httpServer = server
        return this
    }

    fun stop() {
        httpServer?.stop(0)
        httpServer = null
        janusRooms.stop()
    }

    private fun handle(exchange: HttpExchange) {
        // No connection is kept for a next request, so a client never meets one of a stopped server.
        exchange.responseHeaders.set("Connection", "close")
        val path = exchange.requestURI.path
        val serverType = path.substringAfter('/').substringBefore('/')
        exchange.requestHeaders.getFirst("User-Agent")?.let { userAgents[serverType] = it }
        val endpointPath = path.removePrefix("/$serverType")
        val endpoint = boltEndpoints[endpointPath]
        when {
            serverType == "lorralor" && appTest.handle(exchange, endpointPath) -> Unit
            serverType == "lorralor" && commands.handle(exchange, endpointPath) -> Unit
            serverType == "lorralor" && janusRooms.handle(exchange, endpointPath) -> Unit
            survey.handle(exchange, serverType, endpointPath) -> Unit
            serverType == "lorralor" && surveyImages.handle(exchange, endpointPath) -> Unit
            serverType == "lorralor" && interview.handle(exchange, endpointPath) -> Unit
            serverType == "lorralor" && projectDetails.handle(exchange, endpointPath) -> Unit
            serverType == "lorralor" -> lorralor(exchange, endpointPath)
            community.handle(exchange, serverType, endpointPath) -> Unit
            operate.handle(exchange, serverType, endpointPath) -> Unit
            webOAuth.handle(exchange, serverType, endpointPath) -> Unit
            plate.handle(exchange, serverType, endpointPath) -> Unit
            identity.handle(exchange, serverType, endpointPath) -> Unit
            endpointPath == "/ping" -> send(exchange, gson.toJson(mapOf("errorCode" to 0, "result" to mapOf("serverTime" to System.currentTimeMillis()))).toByteArray())
            serverType == "gtable" && endpointPath.startsWith("/gid/") -> send(exchange, gson.toJson(mapOf("eve_gameinfo_id" to "gameinfo-" + endpointPath.removePrefix("/gid/").removeSuffix(".json"))).toByteArray())
            serverType == "analytics" && endpointPath == "/log" -> takeLogs(exchange)
            serverType == "logging" && endpointPath.isEmpty() -> takeServerLog(exchange)
            serverType == "infacesdkapi" && endpointPath in sdkApiEndpoints -> {
                val headers = exchange.requestHeaders.mapValues { it.value.firstOrNull().orEmpty() }.mapKeys { it.key.lowercase() }
                val reply = sdkApiEndpoints.getValue(endpointPath)(headers)
                val answer = if (reply.errorCode == SUCCESS) mapOf("service" to "sdk-use-case-svc", "result" to reply.result)
                    else reply.errorCode to reply.errorText
                sendReply(exchange, answer, "errorCode", "errorText", "errorDetail")
            }
            serverType == "push" && endpointPath.startsWith("/sdk/push/") -> push(exchange, endpointPath.removePrefix("/sdk/push/"))
            serverType == "line" || serverType == "nexonplay" || endpointPath.startsWith("/auth/callback/") -> webSignIns.handle(exchange, serverType, endpointPath)
            serverType == "mail" -> send(exchange, arena.mails(endpointPath.removePrefix("/")).joinToString("\n").toByteArray())
            serverType == "page" && endpointPath.startsWith("/member/withdrawal") -> memberWithdrawal(exchange, endpointPath)
            serverType == "arenafront" -> send(exchange, arena.twoFactorPage(endpointPath, form(exchange)).toByteArray())
            serverType == "insign" && endpointPath == "/security-check/turnstile" -> turnstilePage(exchange)
            serverType == "page" -> send(exchange, "<html><body>Page $endpointPath</body></html>".toByteArray())
            serverType == "store" && endpointPath.startsWith("/v1/") -> store(exchange, endpointPath.removePrefix("/v1/"))
            serverType == "incart" && endpointPath.startsWith("/v1/cart/") -> cart(exchange, endpointPath.removePrefix("/v1/cart/"))
            serverType == "insign" && endpointPath == "/sso" -> webSignOn(exchange)
            serverType == "commerce" && endpointPath == "/cart" -> cartPage(exchange)
            serverType == "bolt" && endpoint != null -> {
                val npsn = exchange.requestHeaders.getFirst("npsn")?.toLongOrNull() ?: 0L
                val reply = decode(exchange, endpoint.requestCrypto, npsn)?.let(endpoint.answer)
                    ?: Reply(PARAMETER_INVALID, errorText = "The request could not be read.")
                val json = gson.toJson(
                    mapOf("errorCode" to reply.errorCode, "errorText" to reply.errorText, "errorDetail" to reply.errorText, "result" to reply.result)
                )
                send(exchange, json.toByteArray().encrypt(endpoint.replyCrypto, npsn) ?: ByteArray(0))
            }
            else -> exchange.sendResponseHeaders(404, -1)
        }
    }

    /**
     * The analytics engine's logs, {"logs": [...]}: taken when each is a log of a type.
     */
    private fun takeLogs(exchange: HttpExchange) {
        val logs = readJson(exchange.requestBody.readBytes())?.get("logs")?.takeIf { it.isJsonArray }?.asJsonArray
        if (logs == null) {
            exchange.sendResponseHeaders(400, -1)
            return
        }
        if (!logs.all { it.isJsonObject && it.asJsonObject.get("type")?.isJsonPrimitive == true }) {
            exchange.sendResponseHeaders(400, -1)
            return
        }
        logs.forEach { receivedLogs.add(it.asJsonObject) }
        send(exchange, gson.toJson(mapOf("errorCode" to SUCCESS, "result" to mapOf("count" to logs.size()))).toByteArray())
    }

    /**
     * One log of the SDK's server logger: taken when it has a level and a message.
     */
    private fun takeServerLog(exchange: HttpExchange) {
        val log = readJson(exchange.requestBody.readBytes())
        if (log?.get("logLevel")?.isJsonPrimitive != true || log.get("message")?.isJsonPrimitive != true) {
            exchange.sendResponseHeaders(400, -1)
            return
        }
        receivedLogs.add(log)
        send(exchange, "{}".toByteArray())
    }

    /**
     * The push server's calls (see the class comment); the user is the session of the npToken.
     */
    private fun push(exchange: HttpExchange, call: String) {
        val body = readJson(exchange.requestBody.readBytes()) ?: JsonObject()
        fun field(name: String) = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val npToken = if (call.startsWith("policy/")) call.substringAfter("/npToken/") else field("npToken")
        val npsn = sessions[npToken]?.user?.npsn
        val error: Pair<Int, String>? = when {
            call == "token" -> if (field("pushToken").isEmpty()) PARAMETER_INVALID to "No push token." else {
                pushTokens[field("udid")] = field("pushToken")
                npsn?.let { pushPolicies.getOrPut(it) { mutableMapOf("1" to false, "2" to false) } }
                null
            }
            call == "ack" -> null.also { ackedPushes.add(field("pushId")) }
            call == "click" -> if (field("pushID") in ackedPushes) null.also { clickedPushes.add(field("pushID")) } else PARAMETER_INVALID to "No such push."
            npsn == null -> AUTH_NOT_VALID to "The token is not valid."
            npsn !in pushPolicies -> NOT_REGISTERED_NPSN to "Not registered Npsn"
            call == "policy" -> null.also {
                body.getAsJsonObject("push")?.entrySet()?.forEach { (key, enable) -> pushPolicies.getValue(npsn)[key] = enable.asBoolean }
                body.getAsJsonObject("kind")?.entrySet()?.forEach { (key, enable) -> gamePushPolicies.getOrPut(npsn) { mutableMapOf() }[key] = enable.asBoolean }
            }
            else -> {
                fun policies(of: Map<String, Boolean>?, name: String) = mapOf("policies" to of.orEmpty().mapValues { (key, enable) ->
                    mapOf("enable" to enable, "name" to "$name $key", "category" to mapOf("categoryId" to key, "title" to name))
                })
                send(exchange, gson.toJson(mapOf("push" to policies(pushPolicies[npsn], "Push"), "kind" to policies(gamePushPolicies[npsn], "Game push"))).toByteArray())
                return
            }
        }
        if (error == null) exchange.sendResponseHeaders(200, -1) else sendReply(exchange, error, "code", "message", "detail")
    }

    /** The survey module's calls, path and body, in the order they came. */
    val lorralorCalls = mutableListOf<Pair<String, JsonObject>>()
    private val commands = LorralorCommands(lorralorCalls) { sessions[it]?.takeIf { s -> s.expiresAt > System.currentTimeMillis() }?.user?.npsn }
    val janusRooms = JanusRoomServer(lorralorCalls) { sessions[it]?.takeIf { s -> s.expiresAt > System.currentTimeMillis() }?.user?.npsn }

    private fun lorralor(exchange: HttpExchange, path: String) {
        val body = readJson(exchange.requestBody.readBytes())
        val session = sessions[exchange.requestHeaders.getFirst("user-code").orEmpty()]
        val error = when {
            path !in listOf("/login", "/ping", "/reportSkippedCommand") -> 404 to "No such call."
            body == null -> 400 to "The body is not JSON."
            session == null || session.expiresAt <= System.currentTimeMillis() -> 401 to "The user code is not valid."
            else -> null
        }
        if (error != null) {
            val text = gson.toJson(mapOf("error" to error.second)).toByteArray()
            exchange.sendResponseHeaders(error.first, text.size.toLong())
            exchange.responseBody.write(text)
            return
        }
        lorralorCalls.add(path to body!!)
        val reply: Any = if (path == "/login") lorralorCommands(body, session!!.user) else mapOf("result" to true)
        exchange.responseHeaders.set("Content-Type", "application/json")
        send(exchange, gson.toJson(reply).toByteArray())
    }

    /**
     * A command for each flag the module turned on: a survey after a stage of 3 or more is
     * cleared (once), a capture of the 3 s around a boss fight, a stream of a PvP match, the
     * always-on recording from the login on.
     */
    private fun lorralorCommands(flags: JsonObject, user: User): List<Map<String, Any>> {
        fun on(flag: String) = flags.get(flag)?.takeIf { it.isJsonPrimitive }?.asBoolean == true
        fun command(type: String, logType: String, conditions: List<Map<String, String>>, duration: Long) = mapOf(
            "commandID" to "${user.npsn}-$type",
            "filter" to mapOf("type" to logType, "conditions" to conditions),
            "action" to mapOf("type" to type, "option" to mapOf("offset" to 0, "duration" to duration)),
        )
        val stage = mapOf("operator" to "greaterEqual", "valueType" to "int64", "key" to "stage", "value" to "3")
        return listOfNotNull(
            command("survey", "stage_clear", listOf(stage), 0).takeIf { on("survey") },
            command("screenCapture", "boss_fight", emptyList(), 3000).takeIf { on("capture") },
            command("recordingStart", "pvp_start", emptyList(), 10_000).takeIf { on("recording") },
            command("alwaysOnRecording", "LORRALOR_TOY_LOGIN_COMPLETE", emptyList(), 0).takeIf { on("alwaysOnRecording") },
        )
    }

    /**
     * The service's event keys, a key per marketing tool for each event title (made from the
     * service id and the title), and its marketing tools: the NX log, Firebase Analytics and
     * Adjust, with Adjust's app token; no app secret.
     */
    private fun eventKeys(request: Request): Reply {
        val serviceId = request.headers["x-toy-service-id"].orEmpty()
        if (serviceId.isEmpty()) return Reply(PARAMETER_INVALID, errorText = "No service id.")
        fun token(name: String) = UUID.nameUUIDFromBytes("$serviceId/$name".toByteArray()).toString().take(6)
        val keys = EVENT_TITLES.map { mapOf("title" to it, "fAKey" to it.lowercase(), "nxLogKey" to "nx_${it.lowercase()}", "adjustKey" to token(it)) }
        val noSecret = mapOf("secretId" to 0, "info1" to 0, "info2" to 0, "info3" to 0, "info4" to 0)
        val tools = mapOf("useFA" to true, "useNxLog" to true, "useAdjust" to true, "adjustAppToken" to token("app"), "appSecret" to noSecret)
        return Reply(SUCCESS, mapOf("projectId" to "project-$serviceId", "eventKeys" to keys, "marketingTool" to tools))
    }

    //<editor-fold desc="store (stamp server)">
    /**
     * The store's stamp server: GET enter (query market_type, client_id, package_name) opens the
     * store for the client and market, delivery v2; POST check/country (body client_id, user_id,
     * item_code) says whether a signed-in user may buy an item of the catalogue (an item whose
     * sale has ended may not). Errors are HTTP 400 with code, message, detail.
     */
    private fun store(exchange: HttpExchange, call: String) {
        val query = query(exchange)
        val body = readJson(exchange.requestBody.readBytes()) ?: JsonObject()
        fun field(name: String) = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val reply: Any = when {
            exchange.requestHeaders.getFirst("x-toy-ticket").isNullOrEmpty() -> STORE_BAD_REQUEST to "No ticket."
            call == "enter" -> if (query["client_id"].isNullOrEmpty() || query["market_type"] !in STORE_MARKETS) STORE_BAD_REQUEST to "Unknown client or market."
                else mapOf("client_id" to query["client_id"], "market_type" to query["market_type"], "delivery_v2" to true)
            call == "check/country" -> when {
                users.values.none { it.npsn.toString() == field("user_id") } -> STORE_UNKNOWN_USER to "No such user."
                field("item_code") !in STORE_ITEMS -> STORE_UNKNOWN_ITEM to "No such item: ${field("item_code")}."
                else -> mapOf("is_purchasable" to STORE_ITEMS.getValue(field("item_code")))
            }
            else -> STORE_BAD_REQUEST to "No such call."
        }
        sendReply(exchange, reply, "code", "message", "detail")
    }
    //</editor-fold>

    //<editor-fold desc="incart (web cart)">
    /**
     * The web cart's server, with the incart key the sdk-api gives the service (x-inface-api-key): POST init
     * (token of a session, shop_id) gives the user's cart of the shop; items (cart_id, products:
     * product_id, quantity) adds them to the cart (an added product's quantity grows); count
     * (cart_id) says how many products the cart holds. Errors are HTTP 400 with errorCode,
     * errorText, errorDetail.
     */
    private fun cart(exchange: HttpExchange, call: String) {
        val body = readJson(exchange.requestBody.readBytes()) ?: JsonObject()
        fun field(name: String) = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val cart = carts[field("cart_id")]
        val reply: Any = when {
            exchange.requestHeaders.getFirst("x-inface-api-key") != sdkKey(exchange.requestHeaders.getFirst("gid").orEmpty(), "incart") -> SDK_API_INVALID_HEADER to "The api key is not valid."
            call == "init" -> sessions[field("token")]?.user?.let { user ->
                val cartId = "${user.npsn}-${field("shop_id")}"
                carts.getOrPut(cartId) { LinkedHashMap() }
                mapOf("cart_id" to cartId, "status" to "ACTIVE")
            } ?: (AUTH_NOT_VALID to "The token is not valid.")
            cart == null -> CART_NOT_FOUND to "No such cart."
            call == "items" -> body.getAsJsonArray("products")?.map { it.asJsonObject }?.let { products ->
                products.forEach { cart.merge(it.get("product_id").asString, it.get("quantity").asInt, Int::plus) }
                emptyMap<String, Any>()
            } ?: (PARAMETER_INVALID to "No products.")
            call == "count" -> mapOf("count" to cart.size)
            else -> PARAMETER_INVALID to "No such call."
        }
        sendReply(exchange, reply, "errorCode", "errorText", "errorDetail")
    }

    /**
     * The platform's web sign-on (InSign): the web page of a signed-in player's game token
     * (game_token) is opened, a redirect to redirect_uri; another token gets HTTP 401.
     */
    private fun webSignOn(exchange: HttpExchange) {
        val query = query(exchange)
        if (sessions[query["game_token"]]?.let { it.expiresAt > System.currentTimeMillis() } != true) {
            return exchange.sendResponseHeaders(401, -1)
        }
        exchange.responseHeaders.set("Location", query["redirect_uri"].orEmpty())
        exchange.sendResponseHeaders(302, -1)
    }

    /**
     * The web cart's page (Commerce /cart, query cartId, gsid, gcid, worldId): the cart's products
     * for the player's character; its script asks the app (the Commerce interface, base64 JSON)
     * for the products' store prices on load, and the Buy button for a payment of the cart. An
     * unknown cart gets HTTP 404.
     */
    private fun cartPage(exchange: HttpExchange) {
        val query = query(exchange)
        val cart = carts[query["cartId"]] ?: return exchange.sendResponseHeaders(404, -1)
        val products = cart.map { (id, quantity) -> mapOf("productId" to id, "quantity" to quantity.toString()) }
        val ask = gson.toJson(mapOf("params" to mapOf("productIds" to cart.keys), "callback" to "onProducts"))
        val pay = gson.toJson(mapOf("params" to mapOf("paymentInfo" to mapOf("products" to products,
            "meta" to mapOf("cartId" to query["cartId"]), "servicePayload" to mapOf("characterId" to query["gcid"], "worldId" to query["worldId"]))), "callback" to "onPaid"))
        send(exchange, ("<html><body><h1>Cart ${query["cartId"]}</h1><p>Character ${query["gcid"]}, world ${query["worldId"]}, server ${query["gsid"]}</p>" +
            "<ul>${cart.entries.joinToString("") { "<li>${it.key} x${it.value}</li>" }}</ul>" +
            "<script>Commerce.requestProducts(btoa('$ask'));</script>" +
            "<button onclick=\"Commerce.requestPayment(btoa('$pay'))\">Buy</button></body></html>").toByteArray())
    }

    private fun query(exchange: HttpExchange) = parseQuery(exchange.requestURI.rawQuery)

    /** A JSON reply (a map), or an error (code to text) as HTTP 400 under the given field names. */
    private fun sendReply(exchange: HttpExchange, reply: Any, codeName: String, textName: String, detailName: String) {
        if (reply is Map<*, *>) return send(exchange, gson.toJson(reply).toByteArray())
        val (code, text) = reply as Pair<*, *>
        val json = gson.toJson(mapOf(codeName to code, textName to text, detailName to text)).toByteArray()
        exchange.sendResponseHeaders(400, json.size.toLong())
        exchange.responseBody.write(json)
    }
    //</editor-fold>

    private fun send(exchange: HttpExchange, body: ByteArray) {
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun decode(exchange: HttpExchange, crypto: NXPCryptoType, npsn: Long): Request? {
        val headers = exchange.requestHeaders.mapValues { it.value.firstOrNull().orEmpty() }.mapKeys { it.key.lowercase() }
        val bodyBytes = exchange.requestBody.readBytes()
        val body = if (bodyBytes.isEmpty()) JsonObject() else readJson(bodyBytes.decrypt(crypto, npsn)) ?: return null
        val npParams = headers["npparams"].orEmpty().takeIf { it.isNotEmpty() }
            ?.let { readJson(it.hexStringToBytes().decrypt(crypto, npsn)) }
        val npToken = npParams?.get("npToken")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        return Request(headers, body, npToken, npsn)
    }

    private fun readJson(bytes: ByteArray?): JsonObject? =
        bytes?.let { runCatching { JsonParser.parseString(String(it)).asJsonObject }.getOrNull() }

    private fun enterToy(request: Request): Reply {
        val serviceId = request.headers["x-toy-service-id"].orEmpty()
        if (serviceId.isEmpty()) return Reply(PARAMETER_INVALID, errorText = "No service id.")
        maintenanceReply(serviceId)?.let { return it }
        if (request.npToken.isNotEmpty()) authorize(request, allowExpired = false)?.let { return it }
        val mcc = request.body.get("mcc")?.asInt ?: 0
        val country = COUNTRY_OF_MCC[mcc] ?: request.headers["acceptcountry"].orEmpty().ifEmpty { "US" }
        val plexLogging = false
        return Reply(
            SUCCESS,
            mapOf(
                "country" to country,
                // Read as enablePlexLogging by the postman's result and enablePLexLogging by the
                // bolt manager's.
                "enablePlexLogging" to plexLogging,
                "enablePLexLogging" to plexLogging,
                "enableForcePingLogging" to false,
                "service" to serviceSettings(serviceId),
                "insign" to mapOf("useArenaSimpleSignup" to 0, "useKrpcSimpleSignup" to 0),
                "termsAgree" to sessions[request.npToken]?.let { terms.termsOf(serviceId, it.user.npsn) }.orEmpty(),
            )
        )
    }

    private fun checkMaintenance(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        val gameServerCode = request.headers["x-game-server-code"].orEmpty()
        if (gameServerCode.isEmpty()) return Reply(INVALID_GAME_SERVER_CODE, errorText = "No game server code.")
        return maintenanceReply(gameServerCode) ?: Reply(SUCCESS)
    }

    /**
     * TOYSERVER_CONSOLE_MAINTENANCE while what the key names is under maintenance, else null.
     */
    private fun maintenanceReply(key: String): Reply? {
        val maintenance = maintenances[key] ?: return null
        if (System.currentTimeMillis() !in maintenance.startTime until maintenance.finishTime) return null
        val info = mapOf(
            "category" to maintenance.category,
            "detailType" to maintenance.detailType,
            "startTime" to maintenance.startTime,
            "finishTime" to maintenance.finishTime
        )
        return Reply(MAINTENANCE, mapOf("maintenanceInfo" to info), "$key is under maintenance.")
    }

    private fun userSecurityInfo(request: Request): Reply =
        arena.securityInfo(request.body) ?: Reply(SUCCESS, mapOf("securityState" to 0, "securityId" to ""))

    /**
     * The settings of a service as its console would hold them: guest, e-mail, arena, nxcom and
     * Google sign-in listed (all but Google are served here), the older terms and
     * policy APIs, no optional feature on but livestream (useIM) and the survey module (lorralorUsage) for the services it is made with
     * and the KR membership (useGbNpsn, useGbKrpc, useRegionLock) for those it is made with.
     */
    private fun serviceSettings(serviceId: String) = mapOf(
        "serviceId" to serviceId,
        "title" to "Service $serviceId",
        "clientId" to "client-$serviceId",
        "buildVer" to 2,
        "loginUIType" to 1,
        "useMemberships" to listOf(GUEST, EMAIL, ArenaAccounts.ARENA, NXCOM, GOOGLE) + WebSignIns.LOGIN_TYPES + WebOAuthSignIns.LOGIN_TYPES,
        "termsApiVer" to 1,
        "policyApiVer" to 1,
        "networkCheckSampleRate" to 0,
        "livestreamUsage" to mapOf("useIM" to if (serviceId in livestreamServices) 1 else 0),
        "lorralorUsage" to (if (serviceId in lorralorServices) 1 else 0).let { mapOf("useStreaming" to it, "useSurvey" to it, "useScreenshot" to it) },
    ) + if (serviceId in krpcServices) mapOf("useGbNpsn" to 1, "useGbKrpc" to 1, "useRegionLock" to 1) else emptyMap<String, Any>() +
        if (serviceId in arenaServices) mapOf("useGbNpsn" to 1, "useGbArena" to 1, "useArena2FA" to 1) else emptyMap()

    private fun signIn(request: Request): Reply {
        val memType = request.body.get("memType")?.asInt ?: 0
        if (memType != GUEST && memType != EMAIL && memType != ArenaAccounts.ARENA && memType != MESSENGER && memType != NXCOM && memType !in WebSignIns.LOGIN_TYPES + WebOAuthSignIns.LOGIN_TYPES) return Reply(UNSUPPORTED, errorText = "Sign-in type $memType is not served here.")
        val id = request.body.get("userID")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            .ifEmpty { request.headers["uuid"].orEmpty() }
        if (id.isEmpty()) return Reply(PARAMETER_INVALID, errorText = "No user id or device id.")
        if (turnstileCheck && !turnstileTokens.remove(request.body.get("cfToken")?.asString.orEmpty())) {
            return Reply(NEED_TURNSTILE_VERIFICATION, errorText = "A security check is needed.")
        }
        if (memType == EMAIL && emailPasswords[id] != password(request.body)) {
            return Reply(INVALID_AUTH, errorText = "The e-mail address or the password is wrong.")
        }
        if (memType == ArenaAccounts.ARENA) arena.signIn(id, request.body)?.let { return it }
        if (memType == NXCOM) checkNxcomMember(request).takeIf { it.errorCode != SUCCESS }?.let { return it }
        webSignIns.signIn(memType, id, request.body)?.let { return it }
        val account = webOAuth.account(memType, id, request.body) ?: return Reply(INVALID_AUTH, errorText = "The token is not valid for login type $memType.")
        val serviceId = request.headers["x-toy-service-id"].orEmpty()
        val user = users.getOrPut("$serviceId/$memType/$account") { User(++lastNpsn, memType) }
        arenaMigration.signIn("$serviceId/$memType/$account", request, user.npsn)?.let { return it }
        if (memType == MESSENGER) messengerLinks.getOrPut(user.npsn) { id to "" }
        identity.primaryPlatformCheck(user.npsn, request)?.let { return it }
        loginHistories.getOrPut(request.headers["uuid"].orEmpty()) { LinkedHashMap() }.apply {
            remove(user)
            put(user, System.currentTimeMillis())
        }
        return Reply(SUCCESS, tokenResult(user) + mapOf("memType" to memType, "loginResultType" to 0, "termsAgree" to terms.termsOf(serviceId, user.npsn)))
    }

    /** The tokens of passed Turnstile checks that no sign-in has taken yet. */
    private val turnstileTokens = HashSet<String>()

    private fun turnstilePage(exchange: HttpExchange) {
        val token = UUID.randomUUID().toString().replace("-", "")
        turnstileTokens.add(token)
        val service = query(exchange)["gid"]
        val answer = "insign://security-check/turnstile"
        send(exchange, ("<html><body>Security check of service $service" +
            "<a href=\"$answer?success=true&initialized=true\"></a><a href=\"$answer?success=true&turnstile_token=$token\">Verify you are human</a>" +
            "<a href=\"$answer?success=false&error_code=$TURNSTILE_USER_CANCEL\">Cancel</a></body></html>").toByteArray())
    }

    /** E-mail accounts: per address, its password. */
    private val emailPasswords = HashMap<String, String>()

    private fun password(body: JsonObject): String? = body.get("passwd")?.takeIf { it.isJsonPrimitive }
        ?.let { runCatching { String(java.util.Base64.getDecoder().decode(it.asString)) }.getOrNull() }

    private fun isEmailRegistered(request: Request): Reply {
        val email = request.body.get("email")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        if (email.isEmpty()) return Reply(PARAMETER_INVALID, errorText = "No e-mail address.")
        return Reply(SUCCESS, mapOf("isRegistered" to if (email in emailPasswords) 1 else 0))
    }

    private fun emailSignUp(request: Request): Reply {
        val email = request.body.get("userID")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val password = password(request.body).orEmpty()
        if (!EMAIL_FORMAT.matches(email) || password.length < 6) {
            return Reply(PARAMETER_INVALID, errorText = "An e-mail address and a password of 6 characters or more are needed.")
        }
        if (email in emailPasswords) return Reply(USING_NPSN_USER, errorText = "The e-mail address is already in use.")
        emailPasswords[email] = password
        val user = users.getOrPut("${request.headers["x-toy-service-id"].orEmpty()}/$EMAIL/$email") { User(++lastNpsn, EMAIL) }
        return Reply(SUCCESS, mapOf("guid" to user.npsn.toString(), "npsn" to user.npsn, "memType" to EMAIL, "loginResultType" to 0))
    }

    // --- nxcom members and the deletion of a membership ---

    /** The nxcom members: per id, its password. */
    private val nxcomPasswords = HashMap(NXCOM_MEMBERS)
    /** The member site's tokens (getEncryptTokenByNexonSN): per token, the member's id. */
    private val nxcomEncryptTokens = HashMap<String, String>()

    private fun checkNxcomMember(request: Request): Reply {
        val id = request.body.get("userID")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        if (id.isEmpty() || nxcomPasswords[id] != password(request.body)) {
            return Reply(INVALID_AUTH, errorText = "The ID or the password is wrong.")
        }
        val user = users.getOrPut("${request.headers["x-toy-service-id"].orEmpty()}/$NXCOM/$id") { User(++lastNpsn, NXCOM) }
        return Reply(SUCCESS, mapOf("guid" to user.npsn.toString(), "memberId" to id, "memberType" to NXCOM, "nexonSN" to user.npsn))
    }

    /** The nxcom id of a signed-in member, or the reply that refuses the request. */
    private fun nxcomMember(request: Request): Pair<String?, Reply?> {
        authorize(request, allowExpired = false)?.let { return null to it }
        val user = sessions.getValue(request.npToken).user
        val key = users.entries.firstOrNull { it.value === user }?.key
        if (user.memType != NXCOM || key == null) return null to Reply(INVALID_NPSN, errorText = "The user is not an nxcom member.")
        return key.substringAfterLast('/') to null
    }

    private fun nxcomEncryptToken(request: Request): Reply {
        val (id, refused) = nxcomMember(request)
        if (id == null) return refused!!
        val token = UUID.randomUUID().toString().replace("-", "")
        nxcomEncryptTokens[token] = id
        return Reply(SUCCESS, mapOf("encrypt" to token))
    }

    private fun nxcomUserStatus(request: Request): Reply = nxcomMember(request).second ?: Reply(SUCCESS)

    /** The fields of a page's query and posted form. */
    private fun form(exchange: HttpExchange): Map<String, String> =
        "${exchange.requestURI.rawQuery.orEmpty()}&${String(exchange.requestBody.readBytes())}".split('&').filter { it.isNotEmpty() }.associate {
            java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    /** The member site's deletion page (a form) and its confirmation (the deletion). */
    private fun memberWithdrawal(exchange: HttpExchange, path: String) {
        val encrypt = form(exchange)["encrypt"].orEmpty()
        val id = nxcomEncryptTokens[encrypt]
        val page = when {
            id == null -> "<html><body>This page has expired.</body></html>"
            path == "/member/withdrawal" -> "<html><body><p>Delete the membership of $id?</p>" +
                "<form method=\"post\" action=\"withdrawal/confirm\"><input type=\"hidden\" name=\"encrypt\" value=\"$encrypt\">" +
                "<button type=\"submit\">Delete</button></form></body></html>"
            else -> {
                nxcomEncryptTokens.values.removeAll { it == id }
                nxcomPasswords.remove(id)
                deleteUsers("$NXCOM/$id")
                "<html><body><p>The membership of $id is deleted.</p><script>location.href = \"nxp://webviewclose\";</script></body></html>"
            }
        }
        send(exchange, page.toByteArray())
    }

    /** The users of a sign-in (login type / id) in every service, their sessions and login histories. */
    private fun deleteUsers(signIn: String) {
        val deleted = users.filterKeys { it.endsWith("/$signIn") }.values.toSet()
        users.values.removeAll(deleted)
        sessions.values.removeAll { it.user in deleted }
        loginHistories.values.forEach { it.keys.removeAll(deleted) }
    }

    /** The deletion of the signed-in user's global account: its users everywhere and, for arena, the account. */
    private fun deleteAccount(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        val user = sessions.getValue(request.npToken).user
        val signIn = users.entries.first { it.value === user }.key.substringAfter('/')
        if (user.memType == ArenaAccounts.ARENA) arena.delete(signIn.substringAfter('/'))
        deleteUsers(signIn)
        return Reply(SUCCESS)
    }

    /**
     * The users signed in on the requesting device that show in login histories, latest first;
     * LOGIN_HISTORY_NO_DATA (with no histories) when none does.
     */
    private fun loginHistory(request: Request): Reply {
        val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.US)
        val histories = loginHistories[request.headers["uuid"].orEmpty()].orEmpty().entries.reversed()
            .filter { it.key.isExposed }
            .map { (user, time) -> mapOf("memTypes" to listOf(user.memType), "lastAccessDate" to dateFormat.format(Date(time)), "email" to "") }
        return Reply(if (histories.isEmpty()) LOGIN_HISTORY_NO_DATA else SUCCESS, mapOf("histories" to histories))
    }

    /**
     * Takes the signed-in user out of the requesting device's login history.
     */
    private fun deleteLoginHistory(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        loginHistories[request.headers["uuid"].orEmpty()]?.remove(sessions.getValue(request.npToken).user)
        return Reply(SUCCESS)
    }

    /**
     * Whether the signed-in user shows in login histories (body isExposure, 1 or 0).
     */
    private fun updateExposure(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        val isExposure = request.body.get("isExposure")?.takeIf { it.isJsonPrimitive }?.asInt
            ?: return Reply(PARAMETER_INVALID, errorText = "No isExposure.")
        sessions.getValue(request.npToken).user.isExposed = isExposure == 1
        return Reply(SUCCESS)
    }

    /**
     * Whether the signed-in user shows in login histories (exposure 1 or 0).
     */
    private fun exposure(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        return Reply(SUCCESS, mapOf("exposure" to if (sessions.getValue(request.npToken).user.isExposed) 1 else 0))
    }

    /**
     * The titles of the services in which the signed-in user's sign-in (login type and id) has a
     * user, as mobile games; no PC game is served here.
     */
    private fun joinServiceList(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        val user = sessions.getValue(request.npToken).user
        val signIn = users.entries.first { it.value === user }.key.substringAfter('/')
        val games = users.keys.filter { it.substringAfter('/') == signIn }
            .map { serviceSettings(it.substringBefore('/'))["title"] }
        return Reply(SUCCESS, mapOf("mobileList" to games, "pcList" to emptyList<String>()))
    }

    //<editor-fold desc="in-app accounts">
    /**
     * The terms of the user of the npparams token, a game token the device keeps for an in-app
     * account (not necessarily the signed-in user's): the service's terms with the user's answers,
     * as at sign-in.
     */
    private fun termsListByGameToken(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        return Reply(SUCCESS, mapOf("termsAgree" to terms.termsOf(request.headers["x-toy-service-id"].orEmpty(), request.npsn)))
    }

    /** The signed-in user's answers to the terms; with renewToken 1 the user's new token (the old one ends). */
    private fun agreeTerms(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        terms.agree(request)?.let { return it }
        if (request.body.get("renewToken")?.asInt != 1) return Reply(SUCCESS)
        return Reply(SUCCESS, tokenResult(sessions.remove(request.npToken)!!.user))
    }
    //</editor-fold>

    //<editor-fold desc="messenger">
    /** The messenger players linked to users (npsn to player id and member key), and the guild chats made (game id to npsn). */
    private val messengerLinks = HashMap<Long, Pair<String, String>>()
    private val guildChats = HashMap<String, Long>()

    /**
     * The messenger's calls, for a signed-in user: validateLink (may the body's memID, a player
     * id, be linked to the user: INVALID_NPSN when another user has it), link (memID and
     * memberKey become the user's), status (is the user linked to memID), unlink (the user's link
     * goes), npsns (the users linked to each of memIDs: npSNs, the first or 0, and linkWithSNS),
     * meta (the game's meta info of the npsns: none set here), guildChat (a chat for gameId made
     * by the user linked to playerId, once per gameId).
     */
    private fun messenger(request: Request, call: String): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        val npsn = sessions.getValue(request.npToken).user.npsn
        val serviceId = request.headers["x-toy-service-id"].orEmpty()
        fun field(name: String) = request.body.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        fun linked(playerId: String): List<Long> {
            if (playerId in messengerPlayers) users.getOrPut("$serviceId/$MESSENGER/$playerId") { User(++lastNpsn, MESSENGER) }
                .let { messengerLinks.getOrPut(it.npsn) { playerId to "" } }
            return messengerLinks.filterValues { it.first == playerId }.keys.sorted()
        }
        val notLinked = Reply(INVALID_NPSN, errorText = "The messenger player is not linked to this user.")
        return when (call) {
            "validateLink" -> if (linked(field("memID")).any { it != npsn }) Reply(INVALID_NPSN, errorText = "The player is linked to another user.") else Reply(SUCCESS)
            "link" -> if (linked(field("memID")).any { it != npsn }) Reply(INVALID_NPSN, errorText = "The player is linked to another user.")
                else Reply(SUCCESS).also { messengerLinks[npsn] = field("memID") to field("memberKey") }
            "status" -> if (npsn in linked(field("memID"))) Reply(SUCCESS) else notLinked
            "unlink" -> if (messengerLinks.remove(npsn) != null) Reply(SUCCESS) else notLinked
            "npsns" -> {
                val ids = request.body.getAsJsonArray("memIDs")?.map { if (it.isJsonNull) "" else it.asString } ?: emptyList()
                val links = ids.associateWith { linked(it) }
                Reply(SUCCESS, mapOf("npSNs" to ids.map { links.getValue(it).firstOrNull() ?: 0L }, "linkWithSNS" to links))
            }
            "meta" -> Reply(SUCCESS, mapOf("contents" to emptyMap<String, Any>()))
            else -> when {
                npsn !in linked(field("playerId")) -> notLinked
                guildChats.containsKey(field("gameId")) -> Reply(PARAMETER_INVALID, errorText = "The guild ${field("gameId")} has a chat already.")
                else -> Reply(SUCCESS).also { guildChats[field("gameId")] = npsn }
            }
        }
    }
    //</editor-fold>

    // --- Policies (the policy manager's list, the phone-number and e-mail policies) ---

    /** Per user (npsn), per contact policy type (phone number, e-mail), the contact and its status. */
    private val contactPolicies = HashMap<Long, MutableMap<Int, Pair<String, Int>>>()
    /** Per user, the open API (data-sharing) policy's state: 1 agreed, 2 disagreed (none: 0). */
    private val openApiStates = HashMap<Long, Int>()

    /**
     * The policies the signed-in user is shown, each with its status (0 none chosen, 1 agreed, 2
     * disagreed) and no linked terms: the phone number (ad text messages) and e-mail as the user
     * set them here, ad and night push as the push server holds them for the user.
     */
    private fun policyList(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        val push = pushPolicies[request.npsn]
        fun status(agreed: Boolean?) = when (agreed) { null -> 0; true -> 1; false -> 2 }
        val statuses = mapOf(
            PHONE_NUMBER_POLICY to (contactPolicies[request.npsn]?.get(PHONE_NUMBER_POLICY)?.second ?: 0),
            EMAIL_POLICY to (contactPolicies[request.npsn]?.get(EMAIL_POLICY)?.second ?: 0),
            AD_PUSH_POLICY to status(push?.get("1")),
            NIGHT_PUSH_POLICY to status(push?.get("2")),
            OPEN_API_POLICY to (openApiStates[request.npsn] ?: 0),
        )
        return Reply(SUCCESS, mapOf("policyList" to statuses.map { (type, status) -> policy(type, status) }))
    }

    /**
     * A contact policy of the signed-in user: put subscribes the contact (body field), delete
     * takes it out (whatever contact the body names), get says whether the contact named is the
     * one subscribed. isSubscription is the policy's status for that contact.
     */
    private fun contactPolicy(request: Request, type: Int, field: String, subscribe: Boolean?): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        val contact = request.body.get(field)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        if (subscribe == true && contact.isBlank()) return Reply(PARAMETER_INVALID, errorText = "No $field.")
        val policies = contactPolicies.getOrPut(request.npsn) { mutableMapOf() }
        if (subscribe != null) policies[type] = (if (subscribe) contact else "") to (if (subscribe) 1 else 2)
        val (subscribed, status) = policies[type] ?: ("" to 0)
        val isSubscription = if (status == 1 && subscribed != contact) 2 else status
        val toast = mapOf("isAgreeToast" to if (subscribe == true) 1 else 0, "isDisagreeToast" to if (subscribe == false) 1 else 0)
        return Reply(SUCCESS, mapOf("isSubscription" to isSubscription, "policy" to policy(type, status) + toast))
    }

    /**
     * The signed-in user's open API policy state; a put (body state, 1 or 2) sets it first.
     */
    private fun openApiPolicy(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        request.body.get("state")?.let { state ->
            if (!state.isJsonPrimitive || state.asInt !in 1..2) return Reply(PARAMETER_INVALID, errorText = "The state is 1 or 2.")
            openApiStates[request.npsn] = state.asInt
        }
        return Reply(SUCCESS, mapOf("state" to (openApiStates[request.npsn] ?: 0)))
    }

    private fun policy(type: Int, status: Int): Map<String, Any> =
        mapOf("type" to type, "title" to POLICY_TITLES.getValue(type), "status" to status, "termsList" to emptyList<Any>())

    // --- URL call settings (PLCC) ---

    /**
     * The settings of the requested placements that the console sets (by the id's link type
     * prefix), each linking to a page of this server that names the service and the placement.
     */
    private fun urlCallSettings(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        val ids = request.body.getAsJsonArray("placementIds")?.map { it.asString }
            ?: return Reply(PARAMETER_INVALID, errorText = "No placementIds.")
        val serviceId = request.headers["x-toy-service-id"].orEmpty()
        val settings = ids.mapNotNull { id ->
            val type = PLCC_LINK_TYPES.entries.firstOrNull { id.startsWith(it.key) }?.value ?: return@mapNotNull null
            mapOf("placementId" to id, "url" to "http://${request.headers["host"]}/page/plcc/$serviceId/$id", "type" to type)
        }
        return Reply(SUCCESS, mapOf("urlCallSettings" to settings))
    }

    /**
     * The service's (gid header) SDK keys, each a digest of the service and the key's name.
     */
    private fun sdkKeys(headers: Map<String, String>): Reply {
        val gid = headers["gid"].orEmpty()
        if (gid.isEmpty()) return Reply(SDK_API_INVALID_HEADER, errorText = "No gid.")
        return Reply(SUCCESS, mapOf("api_keys" to SDK_KEY_NAMES.associateWith { sdkKey(gid, it) }))
    }

    /** The service's SDK key of the name, as the sdk-api gives it (the SDK keeps keys it was given once). */
    private fun sdkKey(gid: String, name: String) =
        MessageDigest.getInstance("SHA-256").digest("$gid/$name".toByteArray()).joinToString("") { "%02x".format(it) }.take(32)

    /**
     * The trusted-device status of the auth-token header's user: a guest can't have trusted
     * devices; a member has none registered here (status 2, none of the account's devices).
     */
    private fun trustedDeviceStatus(headers: Map<String, String>): Reply {
        val session = sessions[headers["auth-token"].orEmpty()]
        return when {
            session == null || session.expiresAt <= System.currentTimeMillis() -> Reply(SDK_API_UNAUTHORIZED, errorText = "The auth token is not valid.")
            session.user.memType == GUEST -> Reply(TRUSTED_DEVICE_GUEST, errorText = "Trusted devices are not available for guests.")
            else -> Reply(SUCCESS, mapOf("status" to 2, "current_device_count" to 0, "max_device_count" to MAX_TRUSTED_DEVICES))
        }
    }

    private fun logout(request: Request): Reply {
        authorize(request, allowExpired = false)?.let { return it }
        sessions.remove(request.npToken)
        return Reply(SUCCESS)
    }

    private fun createToken(request: Request): Reply {
        authorize(request, allowExpired = true)?.let { return it }
        val user = sessions.remove(request.npToken)!!.user
        return Reply(SUCCESS, tokenResult(user))
    }

    /**
     * The error for a token that is not a session of the npsn the request names, else null.
     */
    private fun authorize(request: Request, allowExpired: Boolean): Reply? {
        val session = sessions[request.npToken]
        return when {
            session == null || session.user.npsn != request.npsn -> Reply(AUTH_NOT_VALID, errorText = "The token is not valid.")
            !allowExpired && session.expiresAt <= System.currentTimeMillis() -> Reply(TOKEN_EXPIRED, errorText = "The token has expired.")
            else -> null
        }
    }

    private fun tokenResult(user: User): Map<String, Any> {
        val npToken = UUID.randomUUID().toString().replace("-", "")
        sessions[npToken] = Session(user, System.currentTimeMillis() + tokenLifetimeMillis)
        return mapOf("guid" to user.npsn.toString(), "npsn" to user.npsn, "npToken" to npToken, "npaCode" to "NPA%010d".format(user.npsn))
    }

    companion object {
        private const val SUCCESS = 0
        private val EVENT_TITLES = listOf("AppLaunch", "Purchase", "FirstPurchase", "Tutorial", "LevelUp")
        private const val AUTH_NOT_VALID = 10011
        private const val TOKEN_EXPIRED = 10012
        private const val MAINTENANCE = 10013
        private const val PARAMETER_INVALID = 10018
        private const val INVALID_GAME_SERVER_CODE = 10020
        private const val LOGIN_HISTORY_NO_DATA = 10022
        private const val UNSUPPORTED = 90200
        private const val NOT_REGISTERED_NPSN = 30000
        private const val GUEST = 9999
        private const val EMAIL = 4
        private const val NXCOM = 1
        private const val INVALID_NPSN = 10014
        private val NXCOM_MEMBERS = mapOf("nxplayer01" to "blue-sky-42", "nxplayer02" to "green-hill-7")
        private const val INVALID_AUTH = 10101
        private const val NEED_TURNSTILE_VERIFICATION = 10112
        private const val TURNSTILE_USER_CANCEL = 90258
        private const val USING_NPSN_USER = 10124
        private val EMAIL_FORMAT = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private const val SDK_API_INVALID_HEADER = 200003
        private const val TRUSTED_DEVICE_GUEST = 202602
        private const val SDK_API_UNAUTHORIZED = 205001
        private const val MAX_TRUSTED_DEVICES = 5
        private val SDK_KEY_NAMES = listOf("boara", "incart")
        private val PLCC_LINK_TYPES = mapOf("web-" to 1, "tab-" to 2, "browser-" to 3)
        private const val GOOGLE = 103
        private const val MESSENGER = 9001
        /** The store's markets (Google Play, ONE store, Galaxy Store) and catalogue: item code to whether it is on sale. */
        private val STORE_MARKETS = setOf("gps", "one", "sgs")
        private val STORE_ITEMS = mapOf("gem_100" to true, "gem_500" to true, "starter_pack" to false)
        private const val STORE_BAD_REQUEST = 400
        private const val CART_NOT_FOUND = 40403
        private const val STORE_UNKNOWN_USER = 40401
        private const val STORE_UNKNOWN_ITEM = 40402
        /** Policy types (NXPPolicy.CODE_POLICY_TYPE_*) and their titles. */
        private const val PHONE_NUMBER_POLICY = 1
        private const val EMAIL_POLICY = 2
        private const val AD_PUSH_POLICY = 4
        private const val NIGHT_PUSH_POLICY = 5
        private const val OPEN_API_POLICY = 6
        private val POLICY_TITLES = mapOf(1 to "Ad text messages", 2 to "Game news by e-mail", 4 to "Ad push notifications", 5 to "Night push notifications", 6 to "Game data through the open API")
        private val COUNTRY_OF_MCC = mapOf(450 to "KR", 440 to "JP", 441 to "JP", 310 to "US", 311 to "US", 460 to "CN", 466 to "TW", 234 to "GB", 262 to "DE", 208 to "FR")

        @JvmStatic
        fun main(args: Array<String>) {
            PlatformServer().start()
            println("Platform stand-in listening on http://127.0.0.1:18480")
        }
    }
}

/** The fields of a query string or a form body, their values decoded; a part without '=' is dropped. */
internal fun parseQuery(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
    .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
