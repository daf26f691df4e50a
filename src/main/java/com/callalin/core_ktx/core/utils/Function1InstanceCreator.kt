/*
 * Supplies Gson with a one-argument lambda that ignores its argument and does nothing.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

class Function1InstanceCreator : InstanceCreator<Function1<@ParameterName(name = "it") Any?, Unit>> {
    override fun createInstance(type: Type): Function1<Any?, Unit> = {
    }
}
