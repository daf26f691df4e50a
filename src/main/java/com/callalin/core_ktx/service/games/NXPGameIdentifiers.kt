package com.callalin.core_ktx.service.games

/**
 * The identifiers of the game's server, character, world and channel (null when not set).
 */
interface NXPGameIdentifiers {
    val nXCMDServerID: String?
    val characterID: String?
    val worldID: String?
    val channelID: String?
}
