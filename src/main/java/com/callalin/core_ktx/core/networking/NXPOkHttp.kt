/*
 * Holds one OkHttpClient that is shared by every use of NXPOkHttp.client and built on first
 * access. Its pool keeps up to 10 idle connections for 5 minutes, and connecting times out after
 * 60 seconds. OkHttp does not retry after a connection failure, so the IOException reaches the
 * caller.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.log.ToyLog
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

internal object NXPOkHttp {
    private val networkLogger = HttpLoggingInterceptor { message ->
        ToyLog.dd("### HttpLoggingInterceptor : $message")
    }.apply {
        // BASIC logs only request and response lines, without headers or bodies.
        level = HttpLoggingInterceptor.Level.BASIC
    }
    val client : OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectionPool(
                ConnectionPool(
                    maxIdleConnections = 10,
                    keepAliveDuration = 5,
                    timeUnit = TimeUnit.MINUTES
                )
            )
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(networkLogger)
            .retryOnConnectionFailure(false)
            .build()

    }
}
