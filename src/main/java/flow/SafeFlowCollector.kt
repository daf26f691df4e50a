/*
 * Wraps a flow collector so every value it receives is emitted by the wrapped collector inside one
 * fixed coroutine context.
 */
package flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements

// Emits into the wrapped collector inside the given context without dispatching
internal class SafeFlowCollector<T>(
    collector: FlowCollector<T>,
    private val context: CoroutineContext
) : FlowCollector<T> {
    /**
     * This is computed once, so each emit reuses the same thread-context state.
     */
    private val threadContextState = threadContextElements(context)
    private val emitAction: suspend (value: T) -> Unit = { value ->
        collector.emit(value)
    }

    override suspend fun emit(value: T) {
        withContextUndispatched(context, value, threadContextState, emitAction)
    }
}
