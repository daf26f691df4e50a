/*
 * Web view error categories; each sub is its constant's name.
 */
package com.callalin.core_ktx.core.log.model

/**
 * Web 관련 오류
 */
enum class Web : NXPLogCategory {
    WEB_VIEW,
    IN_APP_WEB_VIEW
    ;

    override val sub = name
}
