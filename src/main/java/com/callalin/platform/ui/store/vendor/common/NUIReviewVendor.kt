package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/** A vendor with an in-app store review. */
internal interface NUIReviewVendor {
    fun requestStoreReview(activity: Activity)
}
