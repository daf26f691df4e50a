/*
 * Entry points for the batch notice and user consent screens, all held in a companion object and
 * called statically. Batch notices are handled as a page address built from the app config and
 * current locale, a pass-through fetch, and a dialog launcher. The consent functions first read
 * the valid session from NXToySessionManager and use its userId. The popup flow then loads popup
 * info in a main-thread coroutine and either reports the stored answer or opens a dialog. Any
 * failure is mapped through getUserConsentStateErrorResult, so callers always receive an NUIError.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.operate.batchnotice.NXPBatchNotice
import com.callalin.core_ktx.operate.userconsent.NXPUserConsent
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIOperate {

    companion object {
        const val BATCH_NOTICE_SCREEN_NAME = "batch_notice"
        /**
         * Fragment tag that showBatchNotice passes to showDialog for the batch notice dialog.
         */
        const val BATCH_NOTICE_TAG = "NUIBatchNoticeDialog"

        const val PATH_BATCH_NOTICE_VIEW = "batch-notice"
        /**
         * Optional extra path segment a caller can pass as urlPath to getBatchNoticeUri.
         */
        const val PATH_BATCH_NOTICE_LIST = "list"

        // Builds the batch notice page address with service id, locale and optional community id.
        fun getBatchNoticeUri(urlPath: String? = null, communityId: String? = null): Uri {
            val serverUrl = NXPApplicationConfigManager.getInstance()
                .getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice)
            val serviceId = NXPApplicationConfigManager.getInstance().serviceId
            val localeCode = NUILocaleManager.locale.localeCode
            // buildUpon keeps whatever path and query the configured server URL already has and
            // appends after it.
            val builder = Uri.parse(serverUrl).buildUpon()
                .appendPath(PATH_BATCH_NOTICE_VIEW)
            // Example: urlPath "list" and communityId "7" produce
            // <serverUrl>/batch-notice/list?gid=<serviceId>&locale=<localeCode>&commId=7, while a
            // null or empty urlPath leaves the path at /batch-notice.
            if (!urlPath.isNullOrEmpty()) {
                builder.appendPath(urlPath)
            }
            builder.appendQueryParameter("gid", serviceId)
                .appendQueryParameter("locale", localeCode)
            // commId is left out entirely when communityId is null or empty, not sent as an empty
            // value.
            if (!communityId.isNullOrEmpty()) {
                builder.appendQueryParameter("commId", communityId)
            }
            return builder.build()
        }

        fun fetchBatchNotice(
            communityId: Long, callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>
        ) {
            // Pure delegation: the result or error reaches the caller only through the given
            // callback.
            NXPBatchNotice.fetchBatchNotice(communityId, callback)
        }

        fun showBatchNotice(activity: Activity, closeCallback: (Int, String) -> Unit) {
            val batchNoticeDialog = NUIBatchNoticeDialog.newInstance()
            // The dialog reports (screenName, requestTag), but the caller's callback takes (Int,
            // String), so the arguments are swapped into (requestTag, screenName).
            batchNoticeDialog.closeListener = { screenName, requestTag -> closeCallback(requestTag, screenName) }
            batchNoticeDialog.showDialog(activity, BATCH_NOTICE_TAG)
        }

        fun showUserConsentPopup(
            activity: Activity, placementCode: String,
            userConsentStateCallback: (Int, String) -> Unit, failedCallback: (NUIError) -> Unit
        ) {
            val userSession: NXToySession? =
                NXToySessionManager.getInstance().validSession
            // Without a valid session no request is made and the failure callback fires at once
            // with the auth-not-valid code.
            if (userSession != null) {
                // Runs on the main dispatcher so the success and failure handlers can create and
                // show dialogs directly.
                CoroutineScope(Dispatchers.Main).launch {
                    val serviceId = NXPApplicationConfigManager.getInstance().serviceId
                    val userId = userSession.userId
                    val countryCode = NUILocaleManager.country.countryCode
                    val localeCode = NUILocaleManager.locale.localeCode
                    NXPUserConsent.getConsentPopupInfo(
                        serviceId,
                        placementCode,
                        userId,
                        countryCode,
                        localeCode
                    ).apply {
                        // onSuccess and onFailure on the Result each run only for the matching
                        // outcome, so exactly one of the two branches executes.
                        onSuccess { result ->
                            val agreementPopup = result.result
                            // Already answered: report the stored state instead of showing the dialog.
                            if (agreementPopup.agreementStatus.value > NXPUserConsentAgreementStatus.None.value) {
                                userConsentStateCallback.invoke(
                                    agreementPopup.agreementStatus.value,
                                    agreementPopup.agreedAt ?: ""
                                )
                            } else {
                                // The popup model is handed to the dialog as JSON; if
                                // serialization yields null, the dialog gets "{}".
                                val jsonString = NXPJsonUtil.toJsonString(agreementPopup)
                                val userConsentDialog = NUIUserConsentDialog.newInstance(
                                    activity, jsonString ?: "{}"
                                )
                                // Both callbacks are set before showDialog so the dialog can
                                // report the user's answer or an error once it is visible.
                                userConsentDialog.userConsentStateCallback = userConsentStateCallback
                                userConsentDialog.failedCallback = failedCallback
                                userConsentDialog.showDialog(activity, "NUIUserConsentDialog")
                            }
                        }
                        onFailure { error ->
                            val toyError = getUserConsentStateErrorResult(
                                activity.applicationContext, error as NXPError
                            )
                            failedCallback.invoke(toyError)
                        }
                    }
                }
            } else {
                val errorResult = NUIError(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    NUILocaleManager.getString(activity.applicationContext, R.string.npres_get_userinfo_fail), ""
                )
                failedCallback.invoke(errorResult)
            }
        }

        /**
         * With no session or a null placementCode, empty strings are sent instead, and the Result
         * is returned unchanged for the caller to inspect.
         */
        suspend fun getUserConsentState(placementCode: String?): Result<NXPUserConsentResponse> {
            val userSession: NXToySession? =
                NXToySessionManager.getInstance().validSession
            return NXPUserConsent.getUserConsent(
                NXPApplicationConfigManager.getInstance().serviceId,
                userSession?.userId ?: "", placementCode ?: ""
            )
        }

        /**
         * Same fallbacks as getUserConsentState; isConsent carries the user's choice to the
         * server.
         */
        suspend fun setUserConsentState(placementCode: String?, isConsent: Boolean): Result<NXPUserConsentResponse> {
            val userSession: NXToySession? =
                NXToySessionManager.getInstance().validSession
            return NXPUserConsent.sendUserConsent(
                NXPApplicationConfigManager.getInstance().serviceId,
                userSession?.userId ?: "", placementCode ?: "", isConsent
            )
        }

        fun showUserConsentList(activity: Activity, title: String, meta: String) {
            val userSession: NXToySession? =
                NXToySessionManager.getInstance().validSession
            // Without a valid session nothing is shown and no callback or error is reported.
            if (userSession != null) {
                val dialog = NUIUserConsentListDialog.newInstance(activity, title, meta)
                dialog.showDialog(activity, "NUIUserConsentListDialog")
            }
        }

        fun getUserConsentStateErrorResult(context: Context, error: NXPError): NUIError {
            // HTTP 401 is replaced by TOYSERVER_AUTH_NOT_VALID with the localized user-info
            // failure text and an empty detail.
            if (error.errorCode == 401) {
                return NUIError(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail), ""
                )
            }
            // Other errors keep their code, and null text or detail become empty strings; for
            // example code 500 with null text gives NUIError(500, "", detail or "").
            return NUIError(
                error.errorCode,
                error.errorText ?: "",
                error.errorDetail ?: ""
            )
        }
    }
}
