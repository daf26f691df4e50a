package com.callalin.platform.auth.model

import com.callalin.core.requestpostman.constants.NXToyLoginType

/**
 * Provider info obtained through NexonPlay for the membership it stands for (realLoginType).
 */
interface NXPNexonPlayAuthenticationInfo {
    val realLoginType: NXToyLoginType
}
