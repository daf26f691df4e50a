package kr.co.callalin.npaccount.games.result.model

/**
 * The meta info a game keeps for an account (NXPGames.setMetaInfo): where its web pages start and
 * end, and the parameters of the start page.
 */
class NXPGameMetaInfo {
    @JvmField var webEndUrl: String? = null
    @JvmField var webStartUrl: String? = null
    @JvmField var webStartParameters: Map<String, String>? = null
}
