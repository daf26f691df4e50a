package com.callalin.core_ktx.core.networking

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The type T of an anonymous subclass (object : RequestTypeToken<T>() {}), for Gson to read into.
 */
abstract class RequestTypeToken<T> {
    fun getType(): Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
