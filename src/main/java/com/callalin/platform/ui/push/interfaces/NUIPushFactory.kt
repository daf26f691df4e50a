package com.callalin.platform.ui.push.interfaces

/**
 * Makes the parts of one version of the push service: registration and events, policy settings,
 * and the settings menu.
 */
interface NUIPushFactory {
    fun createService(): NUIPushService

    fun createSetting(): NUIPushSetting

    fun createMenu(): NUIPushMenu
}
