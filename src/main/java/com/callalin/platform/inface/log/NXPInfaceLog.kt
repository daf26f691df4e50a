/*
 * Forwards debug messages to ToyLog's dd function, which is looked up by reflection when this
 * object is first used. If the lookup throws, or ToyLog has no object instance, messages are
 * silently dropped.
 */
package com.callalin.platform.inface.log

import com.callalin.core_ktx.core.log.ToyLog
import kotlin.reflect.KFunction
import kotlin.reflect.full.functions

object NXPInfaceLog {
    private var toyLogInstance: Any? = null
    private var ddLog: KFunction<*>? = null

    init {
        try {
            val toyLog = ToyLog::class
            toyLogInstance = toyLog.objectInstance
            ddLog = toyLog.functions.firstOrNull { it.name == "dd" }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dd(message: String) {
        toyLogInstance?.let {
            var tmpMessage = message
            // Only one trailing newline is removed, so "a\n\n" is logged as "a\n".
            if (message.lastOrNull() == '\n') {
                tmpMessage = message.substring(0, message.length-1)
            }
            ddLog?.call(it, tmpMessage)
        }
    }
}
