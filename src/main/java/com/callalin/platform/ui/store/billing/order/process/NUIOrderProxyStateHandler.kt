/*
 * Wraps another order state handler and, when a debug activity is set, stops before each state
 * with a blocking dialog that asks whether to continue. The dialog suspends the calling coroutine
 * until a button resumes it. YES passes the state on to the wrapped handler. NO marks the
 * transaction Failed and throws, so the order flow ends there. Fail states add the error code to
 * the title and show only YES.
 */
package com.callalin.platform.ui.store.billing.order.process

import android.app.AlertDialog
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.billing.order.state.isFailState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Proxy state handler for debugging: asks for confirmation before each state is processed.
 */
internal class NUIOrderProxyStateHandler(
    private val handler: NUIOrderStateHandler
) : NUIOrderStateHandler {
    /**
     * Holds the wrapped handler's transaction object as it was at construction, so status written
     * here and there lands on one object.
     */
    override val transaction: NUIStoreMutableTransaction = handler.transaction

    private suspend fun checkContinue(message: String, usedCancel: Boolean): Boolean {
        // With no debug activity, the method answers true at once and shows no dialog.
        val activity = NUIStore.activityForDebug
        ?: return true

        // The dialog cannot be dismissed, so the coroutine resumes only when YES or NO is pressed.
        return suspendCancellableCoroutine { cont ->
            val dialog = AlertDialog.Builder(activity)
                .setTitle(message)
                .setMessage("Continue?")
                .setCancelable(false)

            // When usedCancel is false, YES is the only way on.
            if (usedCancel) {
                dialog.setNegativeButton("NO") { _, _ ->  cont.resume(false) }
            }
            dialog.setPositiveButton("YES") { _, _  -> cont.resume(true) }
                .show()
        }
    }

    override suspend fun process(state: NUIOrderState) {
        var message = state.stateName
        // Fail states get the error code appended, e.g. a state named X with error code 5 gives
        // the title X(5).
        if (state.isFailState()) {
            transaction.error?.let {
                message += "(${it.code})"
            }
        }

        // Fail states pass usedCancel as false, so a failure can be looked at but not stopped.
        if (checkContinue(message, state.isFailState().not())) {
            handler.process(state)
        } else {
            // Status is set before the throw, so a later processFail call sees Failed and shows no
            // dialog.
            transaction.status = NUIStoreTransactionStatus.Failed
            throw NUIStoreErrors.billingInvalidTransactionStateError("force stop in debug mode.")
        }
    }

    override suspend fun processFail(state: NUIOrderState) {
        // After a forced stop the status is Failed, and any fail state is skipped.
        if (this.transaction.status != NUIStoreTransactionStatus.Failed) {
            process(state)
        }
    }
}
