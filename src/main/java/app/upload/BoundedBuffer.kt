package app.upload

/** Keeps the last [capacity] items, oldest first; each item pushed out goes to [onRemove]. */
internal class BoundedBuffer<T>(private val capacity: Int, private val onRemove: (T) -> Unit) {
    private val items = ArrayDeque<T>()

    @Synchronized
    fun add(item: T) {
        items.addLast(item)
        while (items.size > capacity) onRemove(items.removeFirst())
    }

    @Synchronized
    fun getList(): List<T> = items.toList()

    @Synchronized
    fun clear() = items.clear()
}
