package com.callalin.platform.ui.store

import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Passes transaction events to registered observers. add, remove and removeAll are queued on a
 * single-thread executor, so list changes happen one at a time in the order they were called.
 * willProcess and didProcess loop over the list on the caller's thread.
 */
object NUIStoreBillingProcessor {
    interface Observer {
        fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction)
        fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction)
    }

    private var executor: ExecutorService? = Executors.newSingleThreadExecutor()
    private val observers: MutableList<Observer> = mutableListOf()

    /**
     * The add is asynchronous, so an observer added just before an event may not receive that
     * event. When executor is null, this function and remove and removeAll do nothing.
     */
    fun add(observer: Observer) {
        executor?.let {
            it.submit {
                // Duplicates are detected with equals.
                if (observers.contains(observer)) {
                    NUIStoreLog.dd("already append in observers.")
                    return@submit
                }

                observers.add(observer)
            }
        }
    }

    fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        // One copy is taken before the loop, so every observer receives the same copy and never
        // the caller's instance.
        val value = transaction.copy()

        for (observer in observers) {
            observer.willProcess(status, value)
        }
    }

    fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        val value = transaction.copy()

        for (observer in observers) {
            observer.didProcess(status, value)
        }
    }

    fun remove(observer: Observer) {
        executor?.let {
            it.submit {
                // Removal matches by identity, while add checks for duplicates with equals.
                observers.removeAll { obj -> obj === observer }
            }
        }
    }

    fun removeAll() {
        executor?.let {
            it.submit {
                observers.removeAll { _ -> true }
            }
        }
    }
}
