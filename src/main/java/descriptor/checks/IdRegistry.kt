/*
 * Assigns integer ids to qualified names from one shared counter starting at zero. Whether a
 * repeated name gets back its first id depends on how subclasses implement customComputeIfAbsent
 * over the shared map.
 */
package descriptor.checks

import p2.KClass
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

abstract class IdRegistry<K, V> {
    private val idMap = ConcurrentHashMap<String, Int>()
    private val counter = AtomicInteger(0)

    /**
     * The !! throws when qualifiedName is null.
     */
    fun <T : K> getId(kClass: KClass<T>): Int = getId(kClass.qualifiedName!!)

    fun getId(keyQualifiedName: String): Int =
        customComputeIfAbsent(idMap, keyQualifiedName) { counter.getAndIncrement() }

    protected fun allIds(): Collection<Int> = idMap.values

    abstract fun customComputeIfAbsent(
        map: ConcurrentHashMap<String, Int>,
        key: String,
        mappingFunction: (String) -> Int
    ): Int

    fun <T : V, KK : K> generateNullableAccessor(kClass: KClass<KK>): HttpClient2<K, V, T?> =
        HttpClient2(getId(kClass))
}
