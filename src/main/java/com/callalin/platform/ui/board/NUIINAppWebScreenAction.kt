/*
 * Names the commands an in-app web screen receives as successive state-flow values: idle, load,
 * settings, refresh, back and close.
 */
package com.callalin.platform.ui.board

import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest

/**
 * StateFlow drops a value equal to the current one, so a repeated GO_BACK or CLOSE reaches
 * collectors only once.
 */
sealed interface NUIINAppWebScreenAction {
    /**
     * 대기 상태.
     */
    data object IDLE: NUIINAppWebScreenAction
    /**
     * LOAD을 한다.
     */
    data class LOAD(val request: NUIWebURLRequest): NUIINAppWebScreenAction

    /**
     * 설정을 적용한다.
     */
    data class SETTING(val settings: NUIWebSettings): NUIINAppWebScreenAction

    /**
     * 새로 고친다.
     */
    data object REFRESH: NUIINAppWebScreenAction

    /**
     * 창을 닫는다.
     */
    data object CLOSE: NUIINAppWebScreenAction

    /**
     * 이전 페이지로 이동한다.
     */
    data object GO_BACK: NUIINAppWebScreenAction
}
