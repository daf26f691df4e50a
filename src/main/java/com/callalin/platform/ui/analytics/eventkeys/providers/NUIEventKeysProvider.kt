/*
 * Base class for the analytics providers. It carries the initialized flag that each subclass sets
 * and checks, and a helper that turns a purchase value into a Double.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKey

abstract class NUIEventKeysProvider : NUIEventKey {
    protected var isInitialized = false

    /**
     * Parses strings and widens numbers. Null, any other type, or an unparseable string such as
     * "abc" gives 0.0, and the failed parse is also logged.
     */
    protected fun getDoublePurchaseValue(value: Any?): Double {
        return try {
            if (value is String) {
                value.toDouble()
            } else if (value is Number) {
                value.toDouble()
            } else {
                0.0
            }
        } catch (e: NumberFormatException) {
            ToyLog.dd("[EventKeys] Fail to convert purchase price to double. $value")
            0.0
        }
    }
}
