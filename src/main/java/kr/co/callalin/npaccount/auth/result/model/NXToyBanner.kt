package kr.co.callalin.npaccount.auth.result.model

/**
 * The banner the service shows when the game ends (EnterToy's endBanner), kept in the
 * preferences as the JSON of its fields.
 */
class NXToyBanner
