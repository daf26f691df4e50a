/*
 * Response body with a nested result that holds one boolean flag, false by default, on top of the
 * shared response base.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPExistBatchNoticeResponse(val result: Result = Result()) : NXPBoltResponseBase() {
    data class Result(
        val isExist: Boolean = false
    )
}
