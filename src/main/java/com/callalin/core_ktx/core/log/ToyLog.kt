/*
 * Gives callers short entry points that forward to NXPLogManager.log with a fixed log level. Every
 * method except it uses the NotDefine integration test code. v and dd send a null category and no
 * features. d defaults the category to DefaultCategory.NONE and the features to an empty map,
 * while i and e require a category. The two setters pass straight through to the manager.
 */
package com.callalin.core_ktx.core.log

import android.content.pm.PackageManager

import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.NXPLogCategory

object ToyLog {

    /**
     * Each method calls NXPLogManager.log directly, because the manager finds the caller at a
     * fixed stack depth. An extra wrapper layer here would make it report the wrong frame.
     */
    fun v(message: String) {
        NXPLogManager.log(
            logLevel = NXPLogLevel.VERBOSE,
            category = null,
            integrationTestCode = NXPIntegrationTestCode.NotDefine,
            message = message,
            featureMap = mapOf(),
        )
    }

    fun d(
        category: NXPLogCategory = DefaultCategory.NONE,
        message: String,
        features: Map<Any, Any> = mapOf()
    ) {
        NXPLogManager.log(
            logLevel = NXPLogLevel.DEBUG,
            category = category,
            integrationTestCode = NXPIntegrationTestCode.NotDefine,
            message = message,
            featureMap = features,
        )
    }

    fun dd(message: String) {
        NXPLogManager.log(
            logLevel = NXPLogLevel.DEVELOP,
            category = null,
            integrationTestCode = NXPIntegrationTestCode.NotDefine,
            message = message,
            featureMap = mapOf(),
        )
    }

    /**
     * Both the category and the test code are required, the level is always DEBUG, and no features
     * are sent.
     */
    fun it(category: NXPLogCategory, integrationTestCode: NXPIntegrationTestCode, message: String) {
        NXPLogManager.log(
            logLevel = NXPLogLevel.DEBUG,
            category = category,
            integrationTestCode = integrationTestCode,
            message = message,
            featureMap = mapOf(),
        )
    }

    fun i(
        category: NXPLogCategory,
        message: String,
        features: Map<Any, Any> = mapOf()
    ) {
        NXPLogManager.log(
            logLevel = NXPLogLevel.INFO,
            category = category,
            integrationTestCode = NXPIntegrationTestCode.NotDefine,
            message = message,
            featureMap = features,
        )
    }

    fun e(
        category: NXPLogCategory,
        message: String,
        features: Map<Any, Any> = mapOf()
    ) {
        NXPLogManager.log(
            logLevel = NXPLogLevel.ERROR,
            category = category,
            integrationTestCode = NXPIntegrationTestCode.NotDefine,
            message = message,
            featureMap = features,
        )
    }

    fun setSendToServer(sendToServer: Boolean) {
        NXPLogManager.setSendToServer(sendToServer)
    }

    /**
     * Once a logcat logger is registered, repeated calls return without checking the package
     * again.
     */
    fun setupLogcatLogger(packageManager: PackageManager) {
        NXPLogManager.setupLogcatLogger(packageManager)
    }
}
