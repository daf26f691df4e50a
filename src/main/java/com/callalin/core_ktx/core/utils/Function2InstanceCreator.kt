/*
 * Supplies Gson with a two-argument lambda that discards both arguments and does nothing.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

class Function2InstanceCreator : InstanceCreator<Function2<Any?, Any?, Unit>> {
    override fun createInstance(type: Type): Function2<Any?, Any?, Unit> = { _, _ ->
    }
}
