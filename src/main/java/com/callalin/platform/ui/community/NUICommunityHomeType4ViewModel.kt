/*
 * Holds the state behind a community home screen, with main banners from place1, sub banners from
 * place2 and a paged thread list from place3, plus an optional sub-board whose threads replace the
 * home list. setListWithCommunityHome must run before any getter or method that reads
 * communityHome, since that property is lateinit and throws when read unset. When subBoardId is
 * zero or less, threads are paged four at a time through currentPage; when it is positive, all of
 * subBoardThreads forms a single page. Clicks and board navigation are passed on to the listeners
 * and the link handler supplied from outside.
 */
package com.callalin.platform.ui.community

import android.content.res.Configuration
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableList
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityThread
import java.util.HashMap
import kotlin.math.roundToInt

class NUICommunityHomeType4ViewModel {

    /**
     * Zero or less means home mode; a positive id makes the size, empty and page getters use
     * subBoardThreads instead of place3.
     */
    val subBoardId = ObservableInt(0)

    val subBoardThreads: ObservableList<NUICommunityThread> = ObservableArrayList()

    lateinit var communityHome: NUICommunityHome

    /**
     * ORIENTATION_UNDEFINED counts as neither portrait nor landscape, which gives two main banners
     * and a sub-banner span of two.
     */
    val orientation = ObservableInt(Configuration.ORIENTATION_UNDEFINED)

    val mainBannerWidth = ObservableInt(330f.dpToPx().roundToInt())

    /**
     * One-based page into place3 threads; it changes only through the two page buttons and
     * resetSubBoard.
     */
    val currentPage = ObservableInt(1)

    companion object {
        const val SUB_BANNER_COUNT = 4

        const val MAIN_BANNER_PORTRAIT_COUNT = 1

        const val MAIN_BANNER_LANDSCAPE_COUNT = 2

        const val THREAD_COUNT_PER_PAGE = 4
    }

    var onThreadClickListener: ((NUICommunityThread) -> Unit)? = null

    var onBannerClickListener: ((NUICommunityBanner) -> Unit)? = null

    var linkHandler: NUICommunityLinkHandler? = null

    /**
     * The getter never returns null, so a title that is unset or cleared reads as an empty string.
     */
    var subBoardTitle: String? = null
        get() = field ?: ""

    val currentPageThreadSize:Int
        get() = if (subBoardId.get() > 0) {
            subBoardThreads.size
        } else {
            val threadSize = communityHome.place3?.threads?.size ?: 0
            // The threads left from this page's start, capped at four: with 10 threads, page 1
            // gives min(4, 10) = 4 and page 3 gives min(4, 10 - 8) = 2.
            minOf(THREAD_COUNT_PER_PAGE, threadSize - ((currentPage.get() - 1)) * THREAD_COUNT_PER_PAGE)
        }

    val isMainBannerEmpty: Boolean
        get() = communityHome.place1?.banners?.isEmpty() ?: true

    val isThreadEmpty: Boolean
        get() = if (subBoardId.get() > 0) {
            subBoardThreads.isEmpty()
        } else {
            communityHome.place3?.threads?.isEmpty() ?: true
        }

    val mainBannerCount: Int
        get() = if (orientation.get() == Configuration.ORIENTATION_PORTRAIT) MAIN_BANNER_PORTRAIT_COUNT else MAIN_BANNER_LANDSCAPE_COUNT

    val subBannerSpanCount: Int
        get() = if (orientation.get() == Configuration.ORIENTATION_LANDSCAPE) 4 else 2

    val lastPage:Int
        get(){
            var count = 1
            if (subBoardId.get() <= 0) {
                val threadSize = communityHome.place3?.threads?.size ?: 0
                // Ceiling division: 10 threads gives 2 + 1 = 3 pages, 8 gives 2, and 0 gives 0, so
                // next-page clicks then do nothing.
                count = (threadSize / THREAD_COUNT_PER_PAGE) + if (threadSize % THREAD_COUNT_PER_PAGE > 0) 1 else 0
            }

            return count
        }

    val subBannerCount: Int
        get() = 4

    /**
     * Returns to home mode on page 1 and drops any loaded sub-board threads.
     */
    fun resetSubBoard() {
        currentPage.set(1)
        subBoardTitle = ""
        subBoardId.set(0)
        subBoardThreads.clear()
    }

    fun setListWithCommunityHome(communityHome: NUICommunityHome) {
        this.communityHome = communityHome
    }

    fun getMainBanner(position: Int): NUICommunityBanner? {
        val banners = communityHome.place1?.banners

        return if (banners.isNullOrEmpty()) {
            null
        } else {
            // The modulo wraps positions past the end, so with 3 banners position 7 maps to index
            // 1 and a pager can loop.
            banners[position % banners.size]
        }
    }

    fun getSubBanner(index: Int): NUICommunityBanner? {
        // An index outside place2's list, or a missing place2, yields null instead of throwing.
        return communityHome.place2?.banners?.getOrNull(index)
    }

    fun getThread(position: Int): NUICommunityThread {
        return if (subBoardThreads.isNotEmpty()) {
            subBoardThreads[position]
        } else {
            // The page offset turns a row into an absolute index: page 2, position 1 reads thread
            // 5. The !! throws if place3 is null.
            communityHome.place3!!.threads[position + (currentPage.get() -1) * THREAD_COUNT_PER_PAGE]
        }
    }

    fun goBoard() {
        // Opens the board list page with the current sub-board id under the "board" key.
        linkHandler?.handlePage(
            "/sdk/board_list?",
            HashMap<String, Any>().apply {
                put("board", subBoardId.get())
            }
        )
    }

    fun onBannerClick(banner: NUICommunityBanner) {
        onBannerClickListener?.invoke(banner)
    }

    fun onThreadClick(thread: NUICommunityThread) {
        onThreadClickListener?.invoke(thread)
    }

    fun onNextPageButtonClick() {
        val page = currentPage.get()
        // Stops at lastPage, which is always 1 in sub-board mode.
        if (page >= lastPage) return
        currentPage.set(page + 1)
    }

    fun onPreviousPageButtonClick() {
        val page = currentPage.get()
        // Page 1 is the lower bound.
        if (page == 1) return
        currentPage.set(page - 1)
    }

}
