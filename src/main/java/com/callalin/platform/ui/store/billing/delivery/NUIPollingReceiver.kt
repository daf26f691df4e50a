package com.callalin.platform.ui.store.billing.delivery

/** Gets each result that NUIPollingHandler fetches. */
internal interface NUIPollingReceiver<T> {
    fun onReceiveEvent(result: Result<T>)
}
