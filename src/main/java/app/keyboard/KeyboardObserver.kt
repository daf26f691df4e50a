package app.keyboard

/**
 * The survey screen reports whether the soft keyboard shows; the listeners hear each change of
 * that state until the screen clears them.
 */
object KeyboardObserver {
    private val listeners = mutableListOf<(Boolean) -> Unit>()
    private var shown = false

    fun addListener(listener: (Boolean) -> Unit) { listeners.add(listener) }

    fun onShow(visible: Boolean) {
        if (visible == shown) return
        shown = visible
        listeners.toList().forEach { it(visible) }
    }

    fun clearListeners() { listeners.clear() }
}
