/*
 * Lets a suspending lambda be passed as a runnable task.
 */
package com.callalin.core_ktx.core.log.logger

fun interface RunnableCoroutine {
    /**
     * Callable only from a coroutine or another suspend function.
     */
    suspend fun run()
}
