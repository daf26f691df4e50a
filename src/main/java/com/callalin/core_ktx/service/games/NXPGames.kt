package com.callalin.core_ktx.service.games

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.NXPFinalizer
import java.util.concurrent.CopyOnWriteArrayList
import kr.co.callalin.npaccount.games.request.NXPGetGameMetaInfoListRequest
import kr.co.callalin.npaccount.games.request.NXPSetGameMetaInfoRequest
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener

/**
 * 게임별 식별자 관리
 */
internal object NXPGames : NXPGameIdentifiers {
    @JvmStatic
    fun getInstance() = this

    /**
     * 게임 서버 코드
     */
    var gameServerCode: String? = null

    /**
     * NXCMD 게임서버 식별자 코드
     */
    override var nXCMDServerID: String? = null
        /**
         * The setter is private and notifies observers only when the value actually changes. The
         * other identifiers follow the same rule, while gameServerCode notifies no one.
         */
        private set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * 캐릭터 고유번호
     */
    override var characterID: String? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * 게임 월드 고유번호
     */
    override var worldID: String? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * 게임 채널 고유번호
     */
    override var channelID: String? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * The identifiers are nulled before observerList is cleared, so observers still receive a
     * change for each identifier that was non-null.
     */
    private val finalizer = NXPFinalizer {
        this.gameServerCode = null
        this.nXCMDServerID = null
        this.characterID = null
        this.channelID = null
        this.worldID = null
        this.observerList.clear()
    }

    /**
     * Copy-on-write lets observers add or remove themselves inside onChange. Each loop iterates
     * over the list as it was when the loop started.
     */
    private val observerList = CopyOnWriteArrayList<NXPGameIdentifiersObserver>()

    private fun notifyDataSetChanged() {
        for (observer in observerList) {
            observer.onChange(this)
        }
    }

    /**
     * 게임 핵심 기능 식별자 변경 감지 옵저버 등록
     * @param observer 등록 할 NXPGameIdentifiersObserver
     */
    fun addGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        // Duplicates are ignored, so an observer gets one call per change.
        if (!observerList.contains(observer)) {
            observerList.add(observer)
        }
    }

    /**
     * 게임별 식별자 변경 감지 옵저버 해제
     * @param observer 해제 할 NXPGameIdentifiersObserver
     */
    fun removeGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        observerList.remove(observer)
    }

    /**
     * The game's server, character, world and channel, as the game sets them (each observer is told
     * of each one that changes).
     */
    fun setGameIdentifiers(nXCMDServerID: String?, characterID: String?, worldID: String?, channelID: String?) {
        this.nXCMDServerID = nXCMDServerID
        this.characterID = characterID
        this.worldID = worldID
        this.channelID = channelID
    }

    /**
     * Keeps the game's meta info of the signed-in account on the platform; the listener gets it
     * back as kept.
     */
    fun setMetaInfo(
        activity: Activity,
        webEndUrl: String?,
        webStartUrl: String?,
        webStartParameters: Map<String, String>?,
        listener: NXPGameMetaInfoListener?
    ) {
        val request = NXPSetGameMetaInfoRequest(webEndUrl, webStartUrl, webStartParameters)
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            listener?.onResult(result as NXPGameMetaInfoListResult)
        }
    }

    /**
     * The game's meta info of the given accounts (npsn values), by npsn.
     */
    fun getMetaInfoListByNpsns(context: Context, npsns: List<String>, listener: NXPGameMetaInfoListener) {
        NXToyRequestPostman.getInstance().postRequest(NXPGetGameMetaInfoListRequest(npsns)) { result ->
            listener.onResult(result as NXPGameMetaInfoListResult)
        }
    }
}
