/*
 * Supplies Gson with a three-argument lambda that discards its arguments and does nothing, for any
 * requested type.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

class Function3InstanceCreator : InstanceCreator<Function3<Any?, Any?, Any?, Unit>> {
    override fun createInstance(type: Type): Function3<Any?, Any?, Any?, Unit> = { _, _, _ ->
    }
}
