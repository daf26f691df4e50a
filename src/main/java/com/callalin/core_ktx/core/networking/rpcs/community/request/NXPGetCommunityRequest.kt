/*
 * Builds a GET request for community info, always sending the client ID and country code as query
 * values. The meta map picks the path: the first board or thread key found becomes the one path
 * variable, and path becomes /api/v1/<assembledPaths>/communityInfo. With neither key, path falls
 * back to /api/v1/community.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

/**
 * 커뮤니티 정보 가져오기
 * ### site
 * * 4종 구분 보드ID 처리
 *   * thread,boardId,threadId,board
 *   * 값이 없으면 community 기본 api 가져오기 호출
 *
 */

class NXPGetCommunityRequest(
    private val clientId: String,
    private val countryCode: String,
    private val moveId: Long = 0,
    private val meta: Map<String, String> = emptyMap()
) : NXPCommunityRequestBase() {
    /**
     * request query 값
     */
    override var requestValues: Map<String, Any> = buildMap<String, Any> {
        this["clientId"] = clientId
        this["countryCode"] = countryCode
        // A moveId of 0 (the default) or any negative value leaves the key out of the query.
        if (moveId > 0) {
            this["moveId"] = moveId
        }
    }

    /**
     * HTTP Method.
     */
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    override val pathVariable: List<Pair<String, String>>
    init {
        // Either spelling of a key maps to one path name, so boardId=7 and board=7 both yield
        // board to 7.
        pathVariable = mutableSetOf<Pair<String, String>>().apply {
            meta.forEach { (key, value) ->
                when (key) {
                    "boardId", "board" -> {

                        add("board" to value)
                        // return@apply stops after the first matching entry in the map's iteration
                        // order, so there is at most one path variable.
                        return@apply
                    }
                    "thread", "threadId" -> {

                        add("thread" to value)
                        return@apply
                    }
                }
            }
        }.toList()
    }

    /**
     * request api path(api 경로).
     */
    override val path: String
        get() = pathVariable.takeIf {
            // An empty list, meaning meta had no board or thread key, selects the default
            // community path.
            it.isNotEmpty()
        }?.run {
            "/api/v1/${assembledPaths()}/communityInfo"
        } ?: "/api/v1/community"



}
