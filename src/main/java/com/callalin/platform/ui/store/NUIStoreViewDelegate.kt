/*
 * Declares suspend dialogs for multi-quantity purchases, both limited by maxQuantity; the
 * selection dialog returns an Int wrapped in a Result.
 */
package com.callalin.platform.ui.store

import android.app.Activity

interface NUIStoreViewDelegate {
    suspend fun showMultiQuantitySelectionDialog(activity: Activity, maxQuantity: Int): Result<Int>
    suspend fun showMultiQuantityPaymentCautionDialog(activity: Activity, maxQuantity: Int): Result<Any>
}
