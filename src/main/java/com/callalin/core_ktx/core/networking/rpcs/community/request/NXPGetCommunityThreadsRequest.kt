/*
 * Builds a GET request for one board's thread list, with the board ID as its only path variable.
 * Paging and search arguments become query values: any nullable one that is null is left out, and
 * numbers are sent as strings.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths
import kotlinx.collections.immutable.toImmutableMap

class NXPGetCommunityThreadsRequest(
    boardId:Long,
    pageSize: Int? = 25,
    paginationType:String= "MORE",
    lastKey:List<Long>?=null,
    pageNo:Int?=null,
    blockSize:Int?=null,
    blockStartKey:List<Long>?=null,
    blockStartNo:Int?=null,
    searchKeywordType:String?=null,
    keywords:String?=null
) : NXPCommunityRequestBase() {
    /**
     * HTTP Method.
     */
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    override val pathVariable = listOf("board" to boardId.toString())

    /**
     * paginationType is always sent, defaulting to MORE; pageSize defaults to 25 and is dropped
     * only if null is passed.
     */
    override val requestValues: Map<String, Any> = mutableMapOf<String, Any>().apply {
        this["paginationType"]= paginationType
        pageSize?.let {
            this["pageSize"] = it.toString()
        }
        lastKey?.let {
            // joinToString's default separator is a comma and a space, so [10, 20] is sent as "10,
            // 20".
            this["lastKey"] = it.joinToString { v -> v.toString() }
        }
        pageNo?.let {
            this["pageNo"] = it.toString()
        }
        blockSize?.let {
            this["blockSize"] = it.toString()
        }
        blockStartKey?.let {
            this["blockStartKey"] = it.joinToString { v -> v.toString() }
        }
        blockStartNo?.let {
            this["blockStartNo"] = it.toString()
        }
        searchKeywordType?.let {
            this["searchKeywordType"] = it
        }
        keywords?.let {
            this["keywords"] = it
        }
    } .toImmutableMap()

    /**
     * Computed once at construction; this works because pathVariable is declared, and so
     * initialized, earlier.
     */
    override val path: String= "/api/v1/${assembledPaths()}/threads"



}
