/*
 * Asks Google Play to show its in-app review prompt over the given activity. The manager first
 * requests a ReviewInfo asynchronously, and only a successful request launches the review flow
 * with that same ReviewInfo and activity. Outcomes are only logged and nothing is returned, so
 * callers cannot tell whether a prompt appeared.
 */
package com.callalin.platform.ui.store.vendor.google.review

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog

class GoogleStoreReviewManager {
    companion object {
        fun requestStoreReview(activity: Activity) {
            try {
                NUIStoreLog.dd("requestStoreReview()")

                val manager = ReviewManagerFactory.create(activity)
                val request: Task<ReviewInfo> = manager.requestReviewFlow()
                // The listener runs later, once the request task completes; the review flow cannot
                // start before this because it needs the ReviewInfo from the result.
                request.addOnCompleteListener { task: Task<ReviewInfo> ->
                    if (task.isSuccessful) {
                        // We got the ReviewInfo object
                        val reviewInfo = task.result
                        NUIStoreLog.dd("OnComplete() reviewInfo = ${reviewInfo.describeContents()}")
                        val flow: Task<Void> = manager.launchReviewFlow(activity, reviewInfo)
                        // A complete listener fires on any completion, successful or not, so a
                        // failed flow reaches both this listener and the failure listener below.
                        flow.addOnCompleteListener { _: Task<Void> ->
                            // The review flow has finished.
                            NUIStoreLog.d(Store.VENDOR, "requestStoreReview() call was successful.")
                        }
                        flow.addOnFailureListener { _ ->
                            // The call was failed.
                            NUIStoreLog.e(Store.VENDOR, "requestStoreReview() call was failed.")
                        }
                    } else {
                        // There was some problem, log the error code.
                        val reviewErrorCode = (task.exception as? ReviewException)?.errorCode
                        NUIStoreLog.e(Store.VENDOR, "requestStoreReview() call was failed. message[${reviewErrorCode}]")
                    }
                }
            } catch (e: ClassNotFoundException) {
                // Only exceptions thrown synchronously while creating the manager, requesting the
                // flow or attaching the listener reach these handlers. Errors inside the listeners
                // happen later, after this method has returned.
                NUIStoreLog.e(
                    Store.VENDOR,
                    "requestStoreReview() ClassNotFoundException[${e.localizedMessage}]"
                )
            } catch (e: ClassCastException) {
                NUIStoreLog.e(
                    Store.VENDOR,
                    "requestStoreReview() ClassCastException[${e.localizedMessage}]"
                )
            } catch (e: Throwable) {
                // This catch-all comes after the specific handlers so that those cases keep their
                // own log messages.
                NUIStoreLog.e(
                    Store.VENDOR,
                    "requestStoreReview() Throwable[${e.localizedMessage}]"
                )
            }
        }
    }
}
