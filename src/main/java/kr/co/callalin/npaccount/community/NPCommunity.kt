/*
 * Offers static entry points that open the platform community screen and fetch its new-post count,
 * adapting the UI layer's lambda callbacks to the listener interfaces callers pass in. Each call
 * stores its listeners in companion-level fields before making the request. Fixed callback lambdas
 * read those fields only when the UI layer calls back, so a later call replaces the listeners that
 * an earlier, still-pending request would report to. Show failures become an NXToyResult with a
 * client-side error code, a localized text in the auth-invalid case, and the ShowCommunity request
 * tag.
 */
package kr.co.callalin.npaccount.community

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult
import kr.co.callalin.npaccount.listener.NPBannerClickListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener
import kr.co.callalin.toy.listener.NPListener

/**
 * 플랫폼 커뮤니티를 관리하는 클래스입니다.
 */

class NPCommunity {

    companion object {
        /**
         * 서비스별 게시판을 출력한다.
         *
         * @param activity Activity.
         * @param bannerClickListener 커뮤니티 상단에 노출되는 배너를 클릭 했을때 전달된다.
         * @param closeListener 커뮤니티 화면 닫힘에 대한 결과를 전달 받기 위해 사용한다.
         * @param failedListener 커뮤니티를 띄우지 못한 경우 에러 정보룰 받기 위해 사용된다.
         */
        fun showCommunity(
            activity: Activity,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?
        ) {
            // Delegates to the overload below with an empty meta map.
            showCommunity(activity, emptyMap(), bannerClickListener, closeListener, failedListener)
        }

        /**
         * 서비스별 게시판을 출력한다.
         *
         * @param bannerClickListener 커뮤니티 상단에 노출되는 배너를 클릭 했을때 전달된다.
         * @param closeListener 커뮤니티 화면 닫힘에 대한 결과를 전달 받기 위해 사용한다.
         * @param failedListener 커뮤니티를 띄우지 못한 경우 에러 정보룰 받기 위해 사용된다.
         */
        fun showCommunity(
            activity: Activity,
            meta: Map<String, String>,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?
        ) {
            // These assignments must happen before NUICommunity.showCommunity is called, because
            // the shared callbacks look the listeners up when they fire. A null listener turns the
            // matching callback into a no-op.
            this.bannerClickListener = bannerClickListener
            this.closeListener = closeListener
            this.failedListener = failedListener

            NUICommunity.showCommunity(
                activity,
                meta,
                bannerClickCallback,
                closeCallback,
                failedCallback(activity.applicationContext)
            )
        }

        private val bannerClickCallback: (meta: String) -> Unit = { meta ->
            bannerClickListener?.onClickBanner(meta)
        }

        private val closeCallback: (screenName: String, requestTag: Int) -> Unit =
            { screenName, requestTag ->
                closeListener?.let { it ->
                    val result = NXToyCloseResult().apply {
                        this.screenName = screenName
                        this.requestTag = requestTag
                    }
                    it.onClose(result)
                }
            }

        private fun failedCallback(context: Context): (error: NXPError) -> Unit =
            { nxpError ->
                failedListener?.let { listener ->
                    val result = NXToyResult().apply {
                        this.errorCode = convertForClientErrorCode(nxpError)
                        this.errorText = getErrorText(context, nxpError)
                        // A null error detail is reported as an empty string.
                        this.errorDetail = nxpError.errorDetail ?: ""
                        this.requestTag = NXToyRequestTag.ShowCommunity.value
                    }
                    listener.onResult(result)
                }
            }

        /**
         * 게시물 새 알림을 요청한다.
         * @param listener 게시물 새글에 대한 결과를 전달 받기 위해 사용한다.
         * @param activity Activity.
         */
        fun getCommunityAlarmInfo(
            activity: Activity,
            listener: NXPCommunityAlarmInfoListener
        ) {
            // alarmInfoListener is lateinit and is read inside alarmInfoCallback, so it must be
            // assigned before the request is made.
            this.alarmInfoListener = listener

            NUICommunity.getCommunityAlarmInfo(
                activity.applicationContext,
                alarmInfoCallback
            )
        }

        private val alarmInfoCallback: (newRecordNum: Int, error: NXPError?) -> Unit =
            { newRecordNum, error ->
                var response = NXPCommunityAlarmInfoResult()
                if (error != null) {
                    response = NXPCommunityAlarmInfoResult(
                        error.errorCode,
                        error.errorText,
                        error.errorDetail
                    )
                } else {
                    response.result.newRecordNum = newRecordNum
                }

                alarmInfoListener.onResult(response)
            }

        private fun convertForClientErrorCode(error: NXPError): Int {
            // Codes below 100 are shifted by COMMUNITY_NOT_AVAILABLE.code, so 5 becomes
            // COMMUNITY_NOT_AVAILABLE.code + 5. Codes of 100 and above pass through unchanged.
            return if (error.errorCode < 100) error.errorCode + NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.code
            else error.errorCode
        }

        private fun getErrorText(context: Context, error: NXPError): String {
            // For the auth-invalid code only, the server's text is replaced with the localized
            // user-info failure string.
            return if (error.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code)
                NUILocaleManager.getString(context, R.string.npres_get_userinfo_fail)
            else error.errorText.toString()
        }

        private var bannerClickListener: NPBannerClickListener? = null
        private var closeListener: NPCloseListener? = null
        private var failedListener: NPListener? = null
        private lateinit var alarmInfoListener: NXPCommunityAlarmInfoListener
    }
}
