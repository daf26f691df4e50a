/*
 * Builds an OkHttp client with a 60-second connect timeout, no retry on connection failure, and
 * header-level logging routed through NXPInfaceLog. When an NXPRequest is given, build adds an
 * interceptor that appends each of its headers to every outgoing request.
 */
package com.callalin.platform.inface.network

import com.callalin.platform.inface.log.NXPInfaceLog
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class NXPOkHttpClient(val request: NXPRequest? = null) : OkHttpClient() {
    private val networkLogger = HttpLoggingInterceptor(
        logger = { message ->
            NXPInfaceLog.dd("LivestreamOkHttpClient HttpLoggingInterceptor : $message")
        }
    ).apply {
        // HEADERS logs request and response lines and headers, but not bodies; credentials are
        // logged as ██.
        level = HttpLoggingInterceptor.Level.HEADERS
        redactHeader("Authorization")
        redactHeader("Cookie")
    }

    /**
     * The builder is a field, so every build call on the same instance adds one more header
     * interceptor to it.
     */
    private val builder: Builder = newBuilder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .addInterceptor(networkLogger)

    internal fun build() : OkHttpClient {
        // set header
        request?.let {
            builder.addInterceptor(
                Interceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()
                    // addHeader appends rather than replaces, so a header that is already on the
                    // request is sent twice.
                    it.headers?.forEach { header ->
                        requestBuilder.addHeader(header.key, header.value)
                    }
                    val req = requestBuilder.build()
                    chain.proceed(req)
                }
            )
        }

        return builder.build()
    }
}
