package server

import com.google.gson.JsonObject
import server.PlatformServer.Reply
import server.PlatformServer.Request
import java.security.SecureRandom
import java.util.Base64

/**
 * The arena accounts of the platform stand-in (PlatformServer): e-mail id and password, whether
 * the address is verified, the codes the platform mails (sign-up verification, password reset)
 * and the mailbox in which a user reads them (GET /mail/<address>: the mails sent to it, plain
 * text, one a line, oldest first). Its endpoints (bolt, NONE / NONE), each body with its email:
 * - sign-in (memType 107, PlatformServer's /sdk/signIn.nx with userID and passwd): an unknown
 *   address signs up (a password of 8 characters or more), is mailed a sign-up code and answered
 *   ArenaAuthNeedEmailVerification, as an address not yet verified is; a wrong password answers
 *   ARENA_AUTH_WRONG_PASSWORD, and after three in a row the right one answers
 *   ArenaAuthPasswordResetRequired until the password is changed or reset.
 * - /sdk/arena/verifySignUp.nx (verificationCode), /sdk/arena/resendSignUpCode.nx: verifies the
 *   address with its sign-up code (ARENA_AUTH_WRONG_VERIFICATION_CODE for another code,
 *   ARENA_AUTH_INVALID_VERIFICATION_CODE when none is open); mails a new code.
 * - /sdk/arena/sendResetPasswordCode.nx, /sdk/arena/resetPassword.nx (verificationCode,
 *   newPasswd): mails a reset code to an account's address (ARENA_AUTH_INVALID_ID_FORMAT,
 *   ARENA_AUTH_NOT_AVAILABLE_ID); sets the new password with it (which also verifies the address).
 * - /sdk/arena/changePassword.nx (passwd, newPasswd): from the current password
 *   (ARENA_AUTH_WRONG_PASSWORD) to another one (ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE).
 * - delete (PlatformServer's /sdk/deleteAccount.nx): the account is gone and its address can't
 *   sign in (or up) again: ARENA_AUTH_NOT_AVAILABLE_ID.
 * - Two-factor accounts (made with the server: address, password and the secret their
 *   authenticator app holds): getUserSecurityInfo (securityInfo) of such an account's right
 *   password answers ARENA_OTP_USER with securityId base64 "<address>|<page token>"; the ArenaFront
 *   page /arenafront/account/gamescale/verify-code (mfaVerifyToken: the page token) asks for the
 *   authenticator's code and posts it to verify-code/confirm, which sends the browser to
 *   gamescale://signin/arena/2fa/verify with mfaVerifyResultToken for the code of this or the last
 *   30 seconds (Authenticator), else with ARENA_AUTH_WRONG_VERIFICATION_CODE; that token gives a
 *   security token (/sdk/validateSecurityInfoWithNexonOtp.nx, globalUserNo the address), which
 *   the account's sign-in must carry (securityToken, used once), else NEED_OTP_AUTHENTICATION.
 * Passwords come base64-encoded, as the SDK's sign-in sends them; an account keeps its password's
 * SHA-512 (hex), which the migration's requests send (ArenaMigrationServer: signUp, check).
 */
internal class ArenaAccounts(twoFactorAccounts: Map<String, Pair<String, String>>) {
    /** password: the SHA-512 (hex) of the account's password. */
    private class Account(var password: String) {
        var verified = false
        var wrongPasswords = 0
    }

    private val accounts = HashMap<String, Account>()
    /** The open codes, by purpose and address ("signUp/<email>", "reset/<email>"). */
    private val codes = HashMap<String, String>()
    private val mailbox = HashMap<String, MutableList<String>>()
    private val deleted = HashSet<String>()
    /** Per two-factor address its authenticator's secret; the tokens of each step, to the address. */
    private val secrets = twoFactorAccounts.mapValues { it.value.second }
    private val pageTokens = HashMap<String, String>()
    private val resultTokens = HashMap<String, String>()
    private val securityTokens = HashMap<String, String>()

    init {
        twoFactorAccounts.forEach { (email, account) -> accounts[email] = Account(sha512(account.first)).apply { verified = true } }
    }

    private fun token() = java.util.UUID.randomUUID().toString().replace("-", "")
    private val random = SecureRandom()

    fun mails(address: String): List<String> = mailbox[address].orEmpty()

    private fun mail(email: String, purpose: String) {
        val code = "%06d".format(random.nextInt(1_000_000))
        codes["$purpose/$email"] = code
        val subject = if (purpose == SIGN_UP) "Verify your e-mail address" else "Reset your password"
        mailbox.getOrPut(email) { mutableListOf() }.add("$subject: your code is $code")
    }

    private fun sha512(password: String) = java.security.MessageDigest.getInstance("SHA-512").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun JsonObject.text(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    private fun JsonObject.password(name: String) =
        runCatching { String(Base64.getDecoder().decode(text(name))) }.getOrDefault("")

    /** Null when the arena account may sign in, else the answer. */
    fun signIn(email: String, body: JsonObject): Reply? {
        val password = body.password("passwd")
        val account = accounts[email]
        return when {
            email in deleted -> Reply(NOT_AVAILABLE_ID, errorText = "The account of $email is deleted.")
            account == null && !EMAIL_FORMAT.matches(email) -> Reply(INVALID_ID_FORMAT, errorText = "The e-mail address is not valid.")
            account == null && password.length < 8 -> Reply(PARAMETER_INVALID, errorText = "A password of 8 characters or more is needed.")
            account == null -> {
                accounts[email] = Account(sha512(password))
                mail(email, SIGN_UP)
                Reply(NEED_EMAIL_VERIFICATION, errorText = "Enter the code sent to $email.")
            }
            account.password != sha512(password) -> {
                account.wrongPasswords++
                Reply(WRONG_PASSWORD, errorText = "The password is wrong.")
            }
            !account.verified -> Reply(NEED_EMAIL_VERIFICATION, errorText = "Enter the code sent to $email.")
            account.wrongPasswords >= 3 -> Reply(PASSWORD_RESET_REQUIRED, errorText = "Change the password to sign in.")
            email in secrets && securityTokens.remove(body.text("securityToken")) != email ->
                Reply(NEED_OTP_AUTHENTICATION, errorText = "Enter the code of your authenticator app.")
            else -> null.also { account.wrongPasswords = 0 }
        }
    }

    /** The second factor of an account with an authenticator and the right password; null: none. */
    fun securityInfo(body: JsonObject): Reply? {
        val email = body.text("userID")
        if (email !in secrets || accounts[email]?.password != sha512(body.password("passwd"))) return null
        val token = token().also { pageTokens[it] = email }
        val securityId = Base64.getEncoder().encodeToString("$email|$token".toByteArray())
        return Reply(SUCCESS, mapOf("securityState" to ARENA_OTP_USER, "securityId" to securityId))
    }

    /** The ArenaFront page that asks for the authenticator's code (form: mfaVerifyToken, code). */
    fun twoFactorPage(path: String, form: Map<String, String>): String {
        val token = form["mfaVerifyToken"].orEmpty()
        val email = pageTokens[token] ?: return "<html><body>This page has expired.</body></html>"
        if (path == "/account/gamescale/verify-code") {
            return "<html><body><p>Enter the code of your authenticator app for $email.</p>" +
                "<form method=\"post\" action=\"verify-code/confirm\"><input type=\"hidden\" name=\"mfaVerifyToken\" value=\"$token\">" +
                "<input name=\"code\"><button type=\"submit\">Verify</button></form></body></html>"
        }
        val now = System.currentTimeMillis()
        val next = if (form["code"] in listOf(now, now - 30_000).map { Authenticator.code(secrets.getValue(email), it) }) {
            pageTokens.remove(token)
            "mfaVerifyResultToken=" + token().also { resultTokens[it] = email }
        } else {
            "errorCode=$WRONG_VERIFICATION_CODE&errorMessage=" + java.net.URLEncoder.encode("The authenticator code is wrong.", "UTF-8")
        }
        return "<html><body><script>location.href = \"gamescale://signin/arena/2fa/verify?$next\";</script></body></html>"
    }

    fun validateSecurityInfo(request: Request): Reply {
        val email = resultTokens.remove(request.body.text("mfaVerifyResultToken"))
        if (email == null || email != request.body.text("globalUserNo")) return Reply(INVALID_VERIFICATION_CODE, errorText = "The second factor was not passed.")
        return Reply(SUCCESS, mapOf("toySecurityToken" to token().also { securityTokens[it] = email }, "securityState" to ARENA_OTP_USER))
    }

    fun delete(email: String) {
        accounts.remove(email)
        deleted.add(email)
    }

    /** An open code of the purpose, checked against the body's; null when it matches. */
    private fun checkCode(purpose: String, email: String, body: JsonObject): Reply? {
        val code = codes["$purpose/$email"] ?: return Reply(INVALID_VERIFICATION_CODE, errorText = "No code was sent to $email.")
        if (code != body.text("verificationCode")) return Reply(WRONG_VERIFICATION_CODE, errorText = "The verification code is wrong.")
        codes.remove("$purpose/$email")
        return null
    }

    fun verifySignUp(request: Request): Reply {
        val email = request.body.text("email")
        checkCode(SIGN_UP, email, request.body)?.let { return it }
        accounts[email]?.verified = true
        return Reply(SUCCESS)
    }

    fun resendSignUpCode(request: Request): Reply {
        val email = request.body.text("email")
        if (accounts[email]?.verified != false) return Reply(NOT_AVAILABLE_ID, errorText = "No account of $email waits for verification.")
        mail(email, SIGN_UP)
        return Reply(SUCCESS)
    }

    fun sendResetPasswordCode(request: Request): Reply {
        val email = request.body.text("email")
        if (!EMAIL_FORMAT.matches(email)) return Reply(INVALID_ID_FORMAT, errorText = "The e-mail address is not valid.")
        if (email !in accounts) return Reply(NOT_AVAILABLE_ID, errorText = "No account uses $email.")
        mail(email, RESET)
        return Reply(SUCCESS)
    }

    fun resetPassword(request: Request): Reply {
        val email = request.body.text("email")
        checkCode(RESET, email, request.body)?.let { return it }
        return setPassword(accounts.getValue(email), request.body.password("newPasswd"))
    }

    fun changePassword(request: Request): Reply {
        val account = accounts[request.body.text("email")]
        if (account == null || account.password != sha512(request.body.password("passwd"))) {
            return Reply(WRONG_PASSWORD, errorText = "The current password is wrong.")
        }
        return setPassword(account, request.body.password("newPasswd"))
    }

    private fun setPassword(account: Account, password: String): Reply = when {
        password.length < 8 -> Reply(PARAMETER_INVALID, errorText = "A password of 8 characters or more is needed.")
        sha512(password) == account.password -> Reply(PASSWORD_IN_USE, errorText = "This password is the one in use.")
        else -> Reply(SUCCESS).also {
            account.password = sha512(password)
            account.verified = true
            account.wrongPasswords = 0
        }
    }

    /** The migration's sign-up of an address not in use: the account, unverified, mailed a sign-up code; false for one in use. */
    fun signUp(email: String, passwordHash: String): Boolean {
        if (email in accounts || email in deleted) return false
        accounts[email] = Account(passwordHash.lowercase())
        mail(email, SIGN_UP)
        return true
    }

    /** The migration's check of an address and its password's SHA-512: null for a verified account's, else the answer. */
    fun check(email: String, passwordHash: String): Reply? {
        val account = accounts[email] ?: return Reply(NOT_AVAILABLE_ID, errorText = "No account uses $email.")
        if (account.password != passwordHash.lowercase()) return Reply(WRONG_PASSWORD, errorText = "The password is wrong.")
        return if (account.verified) null else Reply(NEED_EMAIL_VERIFICATION, errorText = "Enter the code sent to $email.")
    }

    companion object {
        const val ARENA = 107
        private const val SIGN_UP = "signUp"
        private const val RESET = "reset"
        private const val SUCCESS = 0
        private const val NEED_OTP_AUTHENTICATION = 10016
        private const val ARENA_OTP_USER = 2
        private const val PARAMETER_INVALID = 10018
        private const val NEED_EMAIL_VERIFICATION = 10120
        private const val PASSWORD_RESET_REQUIRED = 10121
        private const val WRONG_PASSWORD = 90210
        private const val PASSWORD_IN_USE = 90211
        private const val INVALID_ID_FORMAT = 90212
        private const val NOT_AVAILABLE_ID = 90213
        private const val WRONG_VERIFICATION_CODE = 90214
        private const val INVALID_VERIFICATION_CODE = 90215
        private val EMAIL_FORMAT = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}

/**
 * An authenticator app's code for a secret (TOTP, RFC 6238: six digits of the HMAC-SHA1 of the
 * 30-second step), as the stand-in checks it and the user's app shows it.
 */
object Authenticator {
    fun code(secret: String, millis: Long = System.currentTimeMillis()): String {
        val mac = javax.crypto.Mac.getInstance("HmacSHA1").apply { init(javax.crypto.spec.SecretKeySpec(secret.toByteArray(), "HmacSHA1")) }
        val hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(millis / 30_000).array())
        val offset = hash.last().toInt() and 0xf
        return "%06d".format((java.nio.ByteBuffer.wrap(hash, offset, 4).int and 0x7fffffff) % 1_000_000)
    }
}
