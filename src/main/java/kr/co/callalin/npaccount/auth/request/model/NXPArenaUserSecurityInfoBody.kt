/*
 * Builds the Arena user security info body. Each constructor delegates to the deviceIdentifier one
 * and fills some of the fields. getUserSecurityInfoBody converts the password characters to bytes
 * on first access, Base64-encodes them into the map, then zeroes the byte array. The nested
 * "optional" map always names the arena platform.
 */
package kr.co.callalin.npaccount.auth.request.model

import com.callalin.core.util.NXByteUtil
import io.ktor.util.encodeBase64

internal class NXPArenaUserSecurityInfoBody : UserSecurityInfoOptionalBodyInterface {

    private val deviceIdentifier: String

    constructor(deviceIdentifier: String) {
        this.deviceIdentifier = deviceIdentifier
    }

    constructor(
        memType: Int,
        id: String? = null,
        passwdChars: CharArray?,
        fbBizToken: String?,
        deviceIdentifier: String
    ) : this(deviceIdentifier) {
        this.memType = memType
        this.id = id
        this.fbBizToken = fbBizToken
        this.passwdChars = passwdChars
    }

    constructor(deviceIdentifier: String, platformUserIdForAutoSignIn: String?) : this(deviceIdentifier) {
        this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn
    }

    /**
     * These defaults run before any constructor body, so values set by the delegating constructors
     * are not overwritten; memType stays 0 unless the five-argument constructor is used.
     */
    private var memType: Int = 0
    private var id: String? = null
    private var fbBizToken: String? = null
    private var passwdChars: CharArray? = null
    private var platformUserIdForAutoSignIn: String? = null

    private val passwd by lazy {
        // copyOf hands the byte conversion its own array rather than passwdChars itself; a null
        // passwdChars yields an empty byte array.
        passwdChars?.copyOf()?.let { NXByteUtil.charArrayToBytes(it) } ?: ByteArray(0)
    }

    private fun createOptionalInfo(): Map<String, String> {
        val optionalInfo = mutableMapOf("platformType" to "arena")
        // fbBizToken and platformUserId are added only when non-null, so the server sees those
        // keys only when they are set.
        if (fbBizToken != null) {
            optionalInfo["fbBizToken"] = fbBizToken!!
        }
        platformUserIdForAutoSignIn?.let {
            optionalInfo["platformUserId"] = it
        }
        return optionalInfo
    }

    override fun getUserSecurityInfoBody(): HashMap<String, Any> {
        return hashMapOf(
            "memType" to memType,
            "userID" to (id ?: ""),
            "passwd" to passwd.encodeBase64(),
            "deviceIdentifier" to deviceIdentifier,
            "optional" to createOptionalInfo()
        ).also {
            // clear if can
            passwd.fill(0)
        }
    }
}
