package com.callalin.platform.ui.community.interfaces

import android.content.Context
import android.util.AttributeSet

import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.community.NUICommunityWebView
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread

/**
 * 커뮤니티 홈의 공통 UI/동작을 제공하는 베이스 클래스입니다.
 *
 * @property insignWebView 인싸인 웹뷰 컴포넌트
 */
abstract class NUICommunityHomeViewBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 인싸인 웹뷰 컴포넌트입니다.
     */
    var insignWebView: NUICommunityWebView.NUICommunityInsignWebView? = null

    /**
     * 배너 클릭 이벤트를 전달합니다.
     *
     * @param listener 첫 번째 파라미터: [NUICommunityBanner]
     */
    abstract fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?)
    /**
     * 스레드 클릭 이벤트를 전달합니다.
     *
     * @param listener 첫 번째 파라미터: [NUICommunityThread.Content]
     */
    abstract fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?)

    /**
     * 커뮤니티 홈에 표시할 데이터를 설정합니다.
     *
     * @param communityInfo 커뮤니티 홈 표시에 필요한 데이터를 포함하는 모델
     */
    abstract fun setCommunityInfo(communityInfo: NUICommunityInfo?)
}
