package com.callalin.core_ktx.service.games

/**
 * Told the game identifiers whenever one of them changes.
 */
fun interface NXPGameIdentifiersObserver {
    fun onChange(gameIdentifiers: NXPGameIdentifiers)
}
