package com.callalin.core.requestpostman.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * A request of the postman (NXToyRequestPostman) to the Bolt server, sent as the newer layer's
 * bolt requests are: its subclass sets the path, body, extra headers, method and the class its
 * reply is read into. The body goes out encrypted with requestCryptoType and the reply is
 * decrypted with responseCryptoType, both keyed by the credential's npsn.
 */
open class NXToyBoltRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestCryptoType: NXToyCryptoType,
    val responseCryptoType: NXToyCryptoType
) : NXPBoltRequestBase(authRequestCredential) {

    // Read by the base's constructor before this class's fields are set, hence nullable.
    private val requestCryptoType: NXToyCryptoType? = requestCryptoType
    private var urlPath = ""
    private var messageBody: Map<String, Any?> = emptyMap()
    private var method = NXToyRequestMethod.POST

    var resultClass: Class<out NXToyResult> = NXToyResult::class.java
        private set

    init {
        // npparams again, now encrypted with this request's crypto type.
        npToken = npToken
    }

    override val path: String get() = urlPath
    override val requestValues: Map<String, Any?> get() = messageBody
    override val httpMethod: NXToyRequestMethod get() = method
    override val cryptoType: NXToyCryptoType get() = requestCryptoType ?: NXToyCryptoType.COMMON

    fun addPathToHttpURL(path: String) {
        urlPath += path
    }

    fun setMessageBody(body: Map<String, Any?>) {
        messageBody = body
    }

    fun putMessageHeader(header: Map<String, Any?>) {
        headers.putAll(header)
    }

    fun setMethod(method: NXToyRequestMethod) {
        this.method = method
    }

    fun setResultClass(resultClass: Class<out NXToyResult>) {
        this.resultClass = resultClass
    }
}
