package com.callalin.core.requestpostman.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.session.NXToySessionManager

/**
 * A bolt request through the gateway: sent with the session's credential as it is when the
 * request is made, its body and reply unencrypted.
 */
open class NXToyGWBoltRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential,
    NXToyCryptoType.NONE,
    NXToyCryptoType.NONE
)
