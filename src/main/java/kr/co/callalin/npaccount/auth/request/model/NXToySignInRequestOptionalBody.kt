package kr.co.callalin.npaccount.auth.request.model

/**
 * What a sign-in or sign-up sends beside the credentials: the account's e-mail address.
 */
class NXToySignInRequestOptionalBody(private val email: String) {
    fun toMap(): Map<String, String> = mapOf("email" to email)
}
