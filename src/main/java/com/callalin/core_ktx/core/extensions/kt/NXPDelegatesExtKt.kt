/*
 * Builds a property delegate that runs one callback before each assignment and another after it,
 * with both callbacks doing nothing by default.
 */
package com.callalin.core_ktx.core.extensions.kt

import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * This is equivalent to Swift's `willSet` and `didSet` observable property
 */
inline fun <T> Delegates.observable(
    initialValue: T,
    crossinline willSet: (oldValue: T) -> Unit = { },
    crossinline didSet: (newValue: T) -> Unit = { }
): ObservableProperty<T> = object : ObservableProperty<T>(
    initialValue
) {
    // Always returns true, so every assignment is stored; willSet runs just before the store and
    // gets the incoming value.
    override fun beforeChange(
        property: KProperty<*>,
        oldValue: T,
        newValue: T
    ) = true.also {
        willSet.invoke(newValue)
    }

    // Runs after the store and passes didSet the value that was replaced.
    override fun afterChange(
        property: KProperty<*>,
        oldValue: T,
        newValue: T
    ) = didSet.invoke(oldValue)
}
