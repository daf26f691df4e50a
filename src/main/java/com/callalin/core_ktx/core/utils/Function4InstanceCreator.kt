/*
 * Supplies Gson with a four-argument lambda that discards its arguments and does nothing, for any
 * requested type.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

class Function4InstanceCreator : InstanceCreator<Function4<Any?, Any?, Any?, Any?, Unit>> {
    override fun createInstance(type: Type): Function4<Any?, Any?, Any?, Any?, Unit> = { _, _, _, _ ->
    }
}
