package kr.co.callalin.npaccount.listener

/**
 * Gets the meta value of a community banner the player tapped that links to the game.
 */
fun interface NPBannerClickListener {
    fun onClickBanner(meta: String)
}
