/*
 * Supplies Gson with an empty Function0<Unit> lambda whenever it needs one.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

class Function0InstanceCreator : InstanceCreator<Function0<Unit>> {
    override fun createInstance(type: Type): Function0<Unit> = {
    }
}
