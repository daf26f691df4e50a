package com.callalin.core.toylog

import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.DefaultCategory

/**
 * The older ToyLog call forms (message only, static from Java); each hands on to core_ktx ToyLog.
 */
object ToyLog {
    @JvmStatic
    fun d(message: String) = com.callalin.core_ktx.core.log.ToyLog.d(message = message)

    @JvmStatic
    fun dd(message: String) = com.callalin.core_ktx.core.log.ToyLog.dd(message)

    @JvmStatic
    fun e(message: String) = com.callalin.core_ktx.core.log.ToyLog.e(DefaultCategory.NONE, message)

    /**
     * With one feature (key and value) logged beside the message.
     */
    @JvmStatic
    fun e(message: String, key: String, value: String) =
        com.callalin.core_ktx.core.log.ToyLog.e(DefaultCategory.NONE, message, mapOf(key to value))

    @JvmStatic
    fun it(integrationTestCode: NXPIntegrationTestCode, message: String) =
        com.callalin.core_ktx.core.log.ToyLog.it(DefaultCategory.NONE, integrationTestCode, message)

    @JvmStatic
    fun setSendToServer(sendToServer: Boolean) = com.callalin.core_ktx.core.log.ToyLog.setSendToServer(sendToServer)
}
