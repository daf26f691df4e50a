package com.callalin.platform.games

import com.callalin.core_ktx.service.games.NXPGameIdentifiers
import com.callalin.core_ktx.service.games.NXPGameIdentifiersObserver
import com.callalin.core_ktx.service.games.NXPGames

/**
 * The platform's names of the game identifiers, kept in core_ktx NXPGames.
 */
internal typealias Games = NXPGames

typealias GameIdentifiers = NXPGameIdentifiers

typealias GameIdentifiersObserver = NXPGameIdentifiersObserver
