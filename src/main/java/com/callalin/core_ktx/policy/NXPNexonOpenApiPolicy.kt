/*
 * Reads and writes the Open API enable policy through suspending Bolt calls, which return Kotlin
 * Result values instead of throwing. getPolicy and setPolicy both pass the raw response through
 * toDataResult, which unwraps the enable model. setPolicy then checks the state the server echoes
 * against the state it asked for.
 */
package com.callalin.core_ktx.policy

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request.NXPGetNexonOpenApiPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request.NXPSetNexonOpenApiPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.response.NXPNexonOpenApiPolicyResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPNexonOpenApiPolicy {
    class InvalidNetworkException : Exception()
    class OperationFailedException : Exception()

    /**
     * Runs inside runCatching, so every throw below becomes a failed Result. A transport failure
     * keeps its original exception, and a successful response whose result field is null becomes
     * InvalidNetworkException.
     */
    private fun toDataResult(result: Result<NXPNexonOpenApiPolicyResponse>): Result<NXPNexonOpenApiEnable> = runCatching {
        if (result.isSuccess) {
            val data = result.getOrThrow()
            val enable = data.result
            if (enable != null) {
                enable
            } else throw InvalidNetworkException()
        } else {
            throw result.exceptionOrNull()!!
        }
    }

    suspend fun getPolicy(): Result<NXPNexonOpenApiEnable> = toDataResult(
        NXPBoltRequestManager().execute(
            NXPGetNexonOpenApiPolicyRequest(),
            NXPNexonOpenApiPolicyResponse::class.java,
        )
    )

    suspend fun setPolicy(enable: NXPNexonOpenApiEnable): Result<Unit> {
        val set = toDataResult(
            NXPBoltRequestManager().execute(
                NXPSetNexonOpenApiPolicyRequest(enable.state),
                NXPNexonOpenApiPolicyResponse::class.java
            )
        )
        return if (set.isSuccess) {
            val data = set.getOrThrow()
            // The server's reply must echo the requested state. For example, requesting state true
            // and receiving false gives OperationFailedException even though the call itself
            // succeeded.
            if (enable.state == data.state) {
                Result.success(Unit)
            } else {
                Result.failure(OperationFailedException())
            }
        } else
            Result.failure(set.exceptionOrNull()!!)
    }
}
