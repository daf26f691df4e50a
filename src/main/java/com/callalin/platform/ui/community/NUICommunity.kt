/*
 * Opens the community dialog and answers related community queries, with all logic and state held
 * in the companion object. showCommunity checks the session and login type, then calls
 * NXPCommunity.fetchCommunityInfo. On success it may first show a region-change alert, then hands
 * the parsed info to showDialog. Maintenance, restricted-country and other errors are routed to a
 * maintenance-only dialog, a popup or failedListener. The three listener fields and
 * cachedCommunityIdMap are shared by every call. showCommunity must set the listeners before
 * showDialog runs, because a new dialog reads them only when it is built. getCommunityAlarmInfo
 * reuses the cached community id per country code to fetch a new-record count.
 */
package com.callalin.platform.ui.community

import android.app.Activity
import android.content.Context
import android.view.View
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core.util.NXCharUtil
import com.callalin.core_ktx.core.utils.NXPDateUtil as NXDateUtil
import com.callalin.core_ktx.auth.NXPLoginType
import com.callalin.core_ktx.community.NXPCommunity
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Community
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.security.NUISecurity
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Has no instance members; callers use only the companion functions and fields.
 */
class NUICommunity {
    companion object {
        /**
         * KEY_MAINTENANCE_INFO_STARTDATE, ENDDATE and CONTENT are read from the maintenance error
         * JSON. KEY_MAINTENANCE_INFO_DATE and CONTENT are the two keys of the map that
         * getMaintenanceInfo returns, so CONTENT is used on both sides.
         */
        const val KEY_MAINTENANCE_INFO_DATE = "date"
        const val KEY_MAINTENANCE_INFO_CONTENT = "content"
        const val KEY_MAINTENANCE_INFO_STARTDATE = "startDate"
        const val KEY_MAINTENANCE_INFO_ENDDATE = "endDate"

        /**
         * Process-wide listeners, overwritten by each showCommunity call. A later call replaces
         * the listeners an earlier dialog would report to. regionChangeListener reads
         * failedListener at the time it fails, not at the time the dialog was created.
         */
        var bannerClickListener: ((String) -> Unit)? = null
        var closeListener: ((String, Int) -> Unit)? = null
        var failedListener: ((NXPError) -> Unit)? = null

        const val KEY_META_BOARD_ID = "boardId"
        const val KEY_META_THREAD_ID = "threadId"

        /**
         * In-memory only. An entry is written on each successful showCommunity, as 0 when the info
         * did not parse, and on each fetch in getCommunityAlarmInfo. A stored 0 is non-null, so it
         * wins over lastAccessCommunityId in the lookup but still fails the > 0 check there and
         * causes a refetch.
         */
        private val cachedCommunityIdMap = mutableMapOf<String, Long>() // <CountryCode, CommunityId>

        /**
         * Show Community to using community service.
         *
         * @param activity
         * @param bannerClickListener  [(View)->Unit] :  a callback when the banner is clicked
         * @param closeListener        a callback when the Community dialog is closed
         * @param failedListener       a callback when show Community failed
         *
         */
        fun showCommunity(
            activity: Activity,
            bannerClickListener: ((String) -> Unit)?,
            closeListener: ((String, Int) -> Unit)?,
            failedListener: ((NXPError) -> Unit)?
        ) {
            // Lets callers that pass arguments by position omit metaData; an empty map is
            // forwarded.
            showCommunity(activity, emptyMap(), bannerClickListener, closeListener, failedListener)
        }

        /**
         * Show Community to using community service.
         *
         * @param activity
         * @param metaData             metadata transferred to the community server
         * @param bannerClickListener  [(View)->Unit] :  a callback when the banner is clicked
         * @param closeListener        a callback when the Community dialog is closed
         * @param failedListener       a callback when show Community failed
         *
         */
        fun showCommunity(
            activity: Activity,
            metaData: Map<String, String> = emptyMap(),
            bannerClickListener: ((String) -> Unit)?,
            closeListener: ((String, Int) -> Unit)?,
            failedListener: ((NXPError) -> Unit)?
        ) {
            // Stored before the request starts, because both showDialog and regionChangeListener
            // read these companion fields later instead of taking them as parameters.
            Companion.bannerClickListener = bannerClickListener
            Companion.closeListener = closeListener
            Companion.failedListener = failedListener

            val context = activity.applicationContext
            // A missing session and an invalid login type both end in the same
            // TOYSERVER_AUTH_NOT_VALID error with a localized message, and no request is made.
            NXToySessionManager.getInstance().getValidSession()?.let {
                if (NXPLoginType.isValidLoginType(it.type)) {
                    // Requests by the current locale's country code with community id 0.
                    // regionChangeListener passes the chosen id instead.
                    NXPCommunity.fetchCommunityInfo(null,
                        NUILocaleManager.country.countryCode,0, metaData,
                        object : NXPNetworkCallback<NXPGetCommunityResponse> {
                            override fun onFailure(nxpError: NXPError) {
                                when (nxpError.errorCode) {
                                    // Maintenance opens the dialog with maintenance info alone. If
                                    // the error detail cannot be parsed, failedListener is called
                                    // with the error.
                                    NUICommunityErrorCode.Maintenance.value -> {
                                        // The dialog opens with no communityInfo. showDialog
                                        // accepts this because maintenanceInfo is non-null.
                                        getMaintenanceInfo(nxpError.errorDetail)?.let { info ->
                                            showDialog(
                                                activity,
                                                maintenanceInfo = info
                                            )
                                        } ?: failedListener?.invoke(nxpError)
                                    }
                                    // The popup is not an inner call. failedListener fires only
                                    // once the user confirms or cancels the popup, not when the
                                    // error arrives.
                                    NUICommunityErrorCode.RestrictCountry.value -> {
                                        showComingSoonPopup(activity,
                                            isInnerCall = false,
                                            callback = {
                                                // RestrictCountry 에러를 리턴하는 경우(Pre loading된 Community 진입 불가) failedListener에 error를 Callback 처리한다.
                                                failedListener?.invoke(nxpError)
                                            }
                                        )
                                    }
                                    else -> {
                                        // Any other error code is passed to the caller unchanged.
                                        failedListener?.invoke(nxpError)
                                    }
                                }
                            }

                            override fun onSuccess(response: NXPGetCommunityResponse) {
                                // The request may finish after the activity has gone. This path
                                // logs and returns without calling any listener.
                                if (NXActivityUtil.isNotRunningActivity(activity)) {
                                    ToyLog.e(Community.COMMUNITY,"Failed showCommunity. Activity is not running.")
                                    return
                                }

                                // The response is round-tripped through its JSON string into
                                // NUICommunityInfo. If the parse yields null, the dialog still
                                // gets a null communityInfo.
                                val communityInfo: NUICommunityInfo? = NXPJsonUtil.fromObject<NUICommunityInfo>(
                                    response.toJsonString().orEmptyJsonString()
                                )

                                // Example: lastAccessCommunityId = 5, the region change list is
                                // empty and the alert was never shown, so the alert opens. If the
                                // alert was already shown, the normal path below runs.
                                if (NXPCommunity.lastAccessCommunityId > 0) {// 이전 재진입이 있었던 경우
                                    val regionChangeCommunityList = communityInfo?.getRegionChangeList()
                                    if (regionChangeCommunityList.isNullOrEmpty() && !NXPCommunity.regionChangeAlertShown) {
                                        // 재진입 가능한 커뮤니티가 없고, 이전 팝업을 한번도 본적이 없으면 재진입 불가능 팝업 띄움
                                        showRegionChangeAlertPopup(activity,
                                            communityInfo?.userTitle ?: "",
                                            onConfirmListener = {
                                                // case1. 커뮤니티 리전 변경 없는 경우
                                                showDialog(activity, communityInfo = communityInfo, metaData = metaData)
                                        },
                                            onCancelListener = {
                                                NXPCommunity.lastAccessCommunityId = 0
                                                NXPCommunity.regionChangeAlertShown = false
                                                showDialog(activity, communityInfo = communityInfo, metaData = metaData)
                                        })
                                        // This early return also skips the cache update below.
                                        // Both alert buttons still open the dialog. Cancel
                                        // additionally clears lastAccessCommunityId and the shown
                                        // flag, so the alert is not checked again until another
                                        // region change succeeds.
                                        return
                                    }
                                }

                                // 캐시된 communityId를 업데이트
                                cachedCommunityIdMap[NUILocaleManager.country.countryCode] = communityInfo?.getCommunityId() ?: 0

                                // Normal path: no earlier region change, or the alert case above
                                // did not apply.
                                showDialog(activity, communityInfo = communityInfo, metaData = metaData)
                            }
                        }
                    )
                }
                else {
                    // The login type is not accepted; this reports the same error as a missing
                    // session.
                    val e = NXPError(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)
                    )
                    failedListener?.invoke(e)
                }
            } ?: run {
                // No valid session exists.
                val e = NXPError(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)
                )
                failedListener?.invoke(e)
            }
        }

        /**
         * Show coming soon community popup.
         * @param activity
         * @param callback
         *
         */
        fun showComingSoonPopup(
            activity: Activity,
            callback: (() -> Unit)? = null
        ) {
            // Fixes isInnerCall to false for callers that only pass a callback.
            showComingSoonPopup(activity, false, callback)
        }

        /**
         * Show coming soon community popup.
         * @param activity
         * @param isInnerCall
         * @param callback
         *
         */
        fun showComingSoonPopup(
            activity: Activity,
            isInnerCall: Boolean = false,
            callback: (() -> Unit)? = null
        ) {
            // UI work is posted to the main dispatcher, so this can be called from network
            // callbacks on any thread.
            CoroutineScope(Dispatchers.Main).launch {
                NUIAlertDialog(activity, false, isInnerCall).also { alertDialog ->
                    alertDialog.setMessage(
                        NUILocaleManager.getString(
                            activity.applicationContext,
                            R.string.npres_community_error_coming_soon
                        )
                    )
                    // The confirm button and the cancel listener below both run the same callback,
                    // so the caller is notified however the popup is closed.
                    alertDialog.setPositiveButton(
                        NUILocaleManager.getString(
                            activity.applicationContext,
                            R.string.confirm
                        )
                    ) {
                        callback?.invoke()
                    }
                    alertDialog.setOnCancelListener {
                        // outside touch / back key press 도 클릭처리
                        callback?.invoke()
                    }
                    // The caller of showComingSoonPopup returns before the dialog appears, because
                    // everything here runs inside the launched coroutine.
                    alertDialog.show()
                }
            }
        }

        /**
         * Get communityId for getting user's community alarm information(new record count) async .
         *
         * @param context
         * @param callback   [(Int, NXPError?)->Unit] :  a callback when get alarm information failed or success.
         *
         */
        fun getCommunityAlarmInfo(context: Context, callback: (Int, NXPError?) -> Unit) {
            // Result contract: the callback receives (count, null) on success or (0, error) on any
            // failure, including a missing session or an invalid login type.
            NXToySessionManager.getInstance().getValidSession()?.let {
                if (NXPLoginType.isValidLoginType(it.type)) {
                    NUILocaleManager.country.countryCode.also { countryCode ->
                        // Get CommunityId (Cached/Last Access)
                        val communityId = cachedCommunityIdMap[countryCode]
                            ?: if (NXPCommunity.lastAccessCommunityId > 0) NXPCommunity.lastAccessCommunityId else 0L

                        // No usable id, so community info is fetched first to learn the id before
                        // the record count is requested.
                        if (communityId <= 0) {
                            // 1. 캐시된 정보가 없는 경우, 커뮤니티 정보를 불러온다
                            NXPCommunity.fetchCommunityInfo(null, countryCode, communityId, null,
                                object : NXPNetworkCallback<NXPGetCommunityResponse> {
                                    override fun onFailure(nxpError: NXPError) {
                                        callback.invoke(0, nxpError)
                                    }

                                    override fun onSuccess(response: NXPGetCommunityResponse) {
                                        // The id is cached and used whatever its value. The
                                        // overload then requests the count with it.
                                        response.communityId.also {
                                            // 커뮤니티 정보에서 커뮤니티 id를 함께 응답받은 경우 캐시에 저장하고, 다음 호출로 예약
                                            cachedCommunityIdMap[countryCode] = it
                                            getCommunityAlarmInfo(context, it, callback)
                                        }
                                    }
                                })
                        }
                        else {
                            // 2. 캐시된 정보가 있는 경우, 커뮤니티 알람 정보를 불러온다
                            getCommunityAlarmInfo(context, communityId, callback)
                        }
                    }
                }
                else {
                    // Login type rejected; reported as count 0 with an auth error.
                    val e = NXPError(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)
                    )
                    callback.invoke(0, e)
                }
            } ?: run {
                // No valid session; reported as count 0 with an auth error.
                val e = NXPError(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)
                )
                callback.invoke(0, e)
            }
        }

        /**
         * Gets the SDK key named "boara" from NUISecurity, then asks NXPCommunity for the
         * new-record count of communityId. Runs in a main-dispatcher coroutine, and every outcome
         * ends in exactly one callback call.
         */
        protected fun getCommunityAlarmInfo(context: Context, communityId: Long, callback: (Int, NXPError?) -> Unit) {
            CoroutineScope(Dispatchers.Main).launch {
                NUISecurity.getSdkKey(context, "boara").onSuccess {
                    NXPCommunity.fetchNewRecordNum(communityId, it as String,
                        object : NXPNetworkCallback<NXPNewRecordNumResponse> {
                            // Logs the error and reports count 0 with the error.
                            override fun onFailure(nxpError: NXPError) {
                                ToyLog.e(Community.COMMUNITY, "getCommunityAlarmInfo failure, $nxpError")
                                // getCommunityAlarm 호출 실패에 관계 없이 alarm 비활성화
                                callback.invoke(0, nxpError)
                            }

                            // A missing result or record count is reported as 0 with no error.
                            override fun onSuccess(response: NXPNewRecordNumResponse) {
                                ToyLog.d(Community.COMMUNITY, "getCommunityAlarmInfo success, $response")
                                // getCommunityAlarm 호출 결과에 따라 alarm 초기화 진행
                                // 알람이 있는 경우 스킨, 없는 경우 newRecordNum = 0
                                callback.invoke(response.result?.newRecordNum ?: 0, null)
                            }
                        })
                }.onFailure { e ->
                    callback.invoke(0, e as NXPError)
                }
            }
        }

        // JSON이 아닌 형태로 전달되는 점검 내용은 예외로 처리
        private fun getMaintenanceInfo(errorDetail: String?): HashMap<String, String>? {
            // Returns null unless errorDetail parses to JSON with all three of startDate, endDate
            // and content. Any exception during parsing or reading is caught and also gives null.
            // Example: {"startDate":"S","endDate":"E","content":"C"} gives {date:
            // generateMaintenanceDateString(S, E), content: unescaped C}; without endDate the
            // result is null.
            try {
                val map = HashMap<String, String>()
                val content = NXPJsonUtil.fromJsonString(errorDetail)

                if (content != null) {
                    if (content.has(KEY_MAINTENANCE_INFO_STARTDATE)
                        && content.has(KEY_MAINTENANCE_INFO_ENDDATE)
                        && content.has(KEY_MAINTENANCE_INFO_CONTENT)
                    ) {
                        val startDate =
                            content.get(KEY_MAINTENANCE_INFO_STARTDATE).asString
                        val endDate = content.get(KEY_MAINTENANCE_INFO_ENDDATE).asString
                        val contentString =
                            content.get(KEY_MAINTENANCE_INFO_CONTENT).asString

                        // Only the combined date string and the content reach the dialog. The raw
                        // start and end values are not kept.
                        map[KEY_MAINTENANCE_INFO_DATE] = generateMaintenanceDateString(startDate, endDate)
                        map[KEY_MAINTENANCE_INFO_CONTENT] = unescapeMaintenanceContentString(contentString)

                        return map
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * Needs communityInfo or maintenanceInfo to be non-null and logs and returns otherwise.
         * With an existing dialog, only its maintenance info is replaced and the dialog restarts.
         * Without one, a new dialog is built with the companion listeners current at that moment.
         */
        private fun showDialog(
            activity: Activity,
            dialog: NUICommunityDialog? = null,
            communityInfo: NUICommunityInfo? = null,
            metaData: Map<String, String>? = null,
            maintenanceInfo: HashMap<String, String>? = null
        ) {
            if (communityInfo == null && maintenanceInfo == null) {
                ToyLog.e(Community.COMMUNITY, "At least 1 non null data required, communityInfo or maintenanceInfo")
                return // communityInfo와 maintenanceInfo 둘다 널인 예외 케이스
            }
            CoroutineScope(Dispatchers.Main).launch {
                if (dialog != null) {
                    dialog.setMaintenanceInfo(maintenanceInfo)
                    dialog.restartDialog()
                } else {
                    // metaData goes to the new dialog only. The restart branch above keeps
                    // whatever the dialog already had.
                    NUICommunityDialog.newInstance(communityInfo, metaData, maintenanceInfo).also { dialog ->
                        dialog.setBannerClickListener(bannerClickListener)
                        dialog.setCloseListener(closeListener)
                        dialog.setRegionChangeListener(regionChangeListener)
                        dialog.showDialog(activity, "")
                    }
                }
            }
        }

        /**
         * Called by the dialog with the community the user picked. Does nothing if the dialog's
         * activity is reported as not running. It shows a progress dialog and refetches info for
         * that id. Only success records lastAccessCommunityId; cachedCommunityIdMap is left
         * unchanged, so alarm lookups keep the country's cached id.
         */
        private val regionChangeListener: (NUICommunityDialog, Long) -> Unit = { dialog: NUICommunityDialog, communityId: Long ->
            if (!NXActivityUtil.isNotRunningActivity(dialog.activity)) {
                dialog.showProgressDialog()
                val countryCode = NUILocaleManager.country.countryCode
                NXPCommunity.fetchCommunityInfo(null, countryCode,
                    communityId, null, object : NXPNetworkCallback<NXPGetCommunityResponse> {
                    override fun onFailure(nxpError: NXPError) {
                        when (nxpError.errorCode) {
                            // Maintenance during a switch restarts the same dialog with whatever
                            // getMaintenanceInfo returns for the error detail.
                            NUICommunityErrorCode.Maintenance.value -> {
                                // 점검 중이면 점검 정보로 다이얼로그를 다시 띄운다
                                dialog.setMaintenanceInfo(getMaintenanceInfo(nxpError.errorDetail))
                                dialog.restartDialog()
                            }
                            // The popup is an inner call. The dialog is dismissed and
                            // failedListener called only after the popup is closed.
                            NUICommunityErrorCode.RestrictCountry.value -> {
                                showComingSoonPopup(
                                    activity = dialog.activity,
                                    isInnerCall = true,
                                    callback = {
                                        // regionChange 중 에러가 나는 경우(Pre loading된 Community 진입 불가) 실패 팝업 띄우고 failedListener를 Callback 처리한다.
                                        dialog.dismiss()
                                        failedListener?.invoke(nxpError) // callback강제(실패)
                                    }
                                )
                            }
                            else -> {
                                // Any other error closes the dialog and reports the error through
                                // the current failedListener.
                                dialog.dismiss()
                                failedListener?.invoke(nxpError)
                            }
                        }
                    }

                    override fun onSuccess(response: NXPGetCommunityResponse) {
                        // Recorded so that the next showCommunity takes the region-change check
                        // path.
                        NXPCommunity.lastAccessCommunityId = communityId
                        dialog.setCommunityInfo(
                            NXPJsonUtil.fromObject(
                                response.toJsonString(), NUICommunityInfo::class.java))
                        // The same dialog instance is reused with the new community info instead
                        // of creating a new one.
                        dialog.restartDialog()
                    }
                })
            }
        }

        /**
         * Builds three lines, KST then PST then EST. The input strings are used as given for KST,
         * and NXDateUtil.changeHour is applied with offsets -17 and -14 for the other two. Both
         * inputs must match the pattern yyyy.MM.dd HH:mm used for the shift.
         */
        protected fun generateMaintenanceDateString(startDate: String, endDate: String): String {
            return String.format(
                "[KST] %s - %s\n[PST] %s - %s\n[EST] %s - %s",
                startDate, endDate,
                NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -17), NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -17),
                NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -14), NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -14)
            )
        }

        // 이스케이프 문자 및 유니코드를 변환
        protected fun unescapeMaintenanceContentString(content: String): String {
            return String(NXCharUtil.unescape(content.toCharArray()))
        }

        /**
         * Same shape as showComingSoonPopup but with a different message and isInnerCall fixed to
         * false. onClickListener runs on confirm and also on outside touch or back press.
         */
        fun showUnavailablePopup(activity: Activity, onClickListener: (() -> Unit)?) {
            CoroutineScope(Dispatchers.Main).launch {
                NUIAlertDialog(activity, false, false).also { alertDialog ->
                    alertDialog.setMessage(
                        NUILocaleManager.getString(
                            activity.applicationContext,
                            R.string.npres_community_error_in_baseplate
                        )
                    )
                    alertDialog.setPositiveButton(
                        NUILocaleManager.getString(
                            activity.applicationContext,
                            R.string.confirm
                        )
                    ) {
                        onClickListener?.invoke()
                    }
                    alertDialog.setOnCancelListener {
                        // outside touch / back key press 도 클릭처리
                        onClickListener?.invoke()
                    }
                    alertDialog.show()
                }
            }
        }

        /**
         * Asks whether to stay in the current community after a region change. The localized
         * message takes communityName, which is userTitle from the caller or an empty string.
         * Confirm runs onConfirmListener, and both the negative button and cancellation run
         * onCancelListener.
         */
        private fun showRegionChangeAlertPopup(
            activity: Activity,
            communityName: String,
            onConfirmListener: ((View?) -> Unit)?,
            onCancelListener: ((View?) -> Unit)?
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                // The flag is set when the coroutine runs, ahead of building the dialog.
                // showCommunity checks this flag so the alert is not shown again.
                NXPCommunity.regionChangeAlertShown = true // 이전 로컬에서 팝업 본 기록 저장을 가장 먼저해야함.
                NUIAlertDialog(activity, false, true).also { alertDialog ->
                    val negativeText = NUILocaleManager.getString(
                        activity.applicationContext,
                        R.string.npres_community_region_change_not_remain
                    )
                    val positiveText = NUILocaleManager.getString(
                        activity.applicationContext,
                        R.string.npres_community_region_change_remain
                    )
                    val message = String.format(
                        NUILocaleManager.getString(
                            activity.applicationContext,
                            R.string.npres_community_region_change_not_support_popup_message
                        ),
                        communityName
                    )

                    alertDialog.setMessage(message)
                    // The Kotlin lambdas are wrapped as View.OnClickListener; a null listener
                    // passes null to the button.
                    alertDialog.setPositiveButton(positiveText, onConfirmListener?.let { listener ->
                        View.OnClickListener { view -> listener(view) }
                    })
                    alertDialog.setNegativeButton(negativeText, onCancelListener?.let { listener ->
                        View.OnClickListener { view -> listener(view) }
                    })
                    // Outside touch or back press counts as the negative choice, with a null view.
                    alertDialog.setOnCancelListener {
                        onCancelListener?.invoke(null)
                    }
                    alertDialog.show()
                }
            }
        }

        /**
         * The callback always runs exactly once. On failure the error is only logged, and the
         * callback receives a default-constructed response, so callers cannot tell a failure from
         * an empty result.
         */
        fun fetchThreads(boardId: Long, callback: (NXPGetCommunityThreadsResponse) -> Unit) {
            NXPCommunity.fetchThreads(boardId,
                object : NXPNetworkCallback<NXPGetCommunityThreadsResponse> {
                    override fun onSuccess(response: NXPGetCommunityThreadsResponse) {
                        callback.invoke(response)
                    }

                    override fun onFailure(nxpError: NXPError) {
                        ToyLog.e(Community.COMMUNITY, "fetchThreads is failed : ${nxpError.toJsonString(true)}")
                        callback.invoke(NXPGetCommunityThreadsResponse())
                    }
                }
            )
        }
    }


}
