package com.callalin.core_ktx.core.extensions

import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 해당 속성값이 변경되냐 되지 않느냐를 관찰하기 위해 사용하고, 더하여 그 안의 로직에서 연산하거나 값을 리턴할 수 있다.
 * @param initialValue The initial value of the property.
 * @param willSet Provides the value about to be set.
 * @param didSet Provides the last value.
 * @return initialValue and can provide process before/after update.
 */
inline fun <T> Delegates.observable(
    initialValue: T,
    crossinline willSet: (kProperty: T) -> Unit = {},
    crossinline didSet: (kProperty: T) -> Unit = {}

): ObservableProperty<T> = object : ObservableProperty<T>(initialValue) {

    override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
        // Sees the incoming value; always returning true means no assignment is ever rejected.
        willSet.invoke(newValue)
        return true
    }

    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        // Receives the previous value, not the new one, after the assignment.
        didSet.invoke(oldValue)
    }
}
