package com.callalin.platform.ui.legacy.compatible

import kr.co.callalin.toy.listener.NPListener

/**
 * The UI layer's name of NPListener.
 */
typealias NUILegacyListener = NPListener
