package app.callback

/** The callback types the callers name, as kotlin function types (the Java Callback*.java copies stay out). */
typealias Callback0 = () -> Unit
typealias Callback2 = (Any?, Any?) -> Unit
typealias Callback3 = (Any?, Any?, Any?) -> Unit
typealias Callback4 = (Any?, Any?, Any?, Any?) -> Unit
