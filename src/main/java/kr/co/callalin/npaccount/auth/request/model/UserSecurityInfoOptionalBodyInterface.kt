package kr.co.callalin.npaccount.auth.request.model

/**
 * The body a user security info request sends for a provider (e.g. the arena's).
 */
internal interface UserSecurityInfoOptionalBodyInterface {
    fun getUserSecurityInfoBody(): HashMap<String, Any>
}
