/*
 * Groups shared app helpers. It decodes push payload maps into KmmPushNotification through
 * KmmNetworkManager's JSON instance and builds random alphanumeric strings. It reads an error text
 * and code out of a Throwable whose message holds error JSON, and it validates and displays screen
 * names. Four private predicates (isTooShort, isTooLong, isNumericOnly and containsSpecialChar)
 * serve two callers: isValidScreenName needs all of them to pass, and
 * showScreenNameValidationError reports the first one that fails. All user-facing text comes from
 * ResourceStrings, which falls back to the key itself.
 */
package app.kmm.util

import app.cloud.KmmNetworkManager
import app.cloud.SdkConfig
import app.cloud.ThinkerDataManager
import app.config.SystemType
import app.interview.status.DeviceInfo
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.decodeFromJsonElement
import model.KmmPushNotification
import model.KmmUser
import model.ParseError

object KmmCommonUtil {
    /**
     * Every generateRandomString call draws from this one generator taken from DeviceInfo.
     */
    private val random = DeviceInfo.randomGenerator

    /**
     * Returns null only for a null map. A map that cannot become JSON throws "Json error", and a
     * decode failure is rethrown unchanged, so callers must handle both throws.
     */
    fun convertMapToPushObject(dic: Map<String?, Any?>?): KmmPushNotification? {
        // Generic types are erased at runtime, so this check amounts to a null test on dic.
        if (dic is Map<String?, Any?>) {
            val json = KmmNetworkManager.convertMapToJson(dic)
            if (json != null) {
                try {
                    return KmmNetworkManager.json.decodeFromJsonElement<KmmPushNotification?>(json)
                } catch (e: Throwable) {
                    throw e
                }
            } else {
                throw Throwable("Json error")
            }
        }
        return null
    }

    /**
     * Appends length characters, each picked from the 62 letters and digits below. A length of
     * zero or less skips the loop and yields an empty string, never null.
     */
    fun generateRandomString(length: Int): String? {
        val CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val sb = StringBuilder()

        var i = 0
        while (i < length) {
            val randomIndex = random.nextInt(0, CHARACTERS.length)
            // Takes the single character at randomIndex as a one-character string.
            val randomChar = CHARACTERS.substring(randomIndex, randomIndex + 1)
            sb.append(randomChar)
            i++
        }

        return sb.toString()
    }

    /**
     * Parses the message as the error JSON shown below and returns its error field. If that field
     * is null or the message does not parse, the raw message comes back, so plain text passes
     * through. Example: {"code":1234,"error":"bad"} gives bad, while timeout gives timeout.
     */
    val Throwable.displayMessage: String
        get() {
            val msg = message
            if (msg != null) {
                try {
                    // Error JSON:
                    // {
                    //     "code": 1234,
                    //     "error": "error message",
                    // }
                    val parseError: ParseError = KmmNetworkManager.json.decodeFromString<ParseError>(msg)
                    return parseError.error ?: msg
                } catch (ignored: Throwable) {
                    return message ?: "No error message found."
                }
            } else {
                return "No error message found."
            }
        }

    /**
     * Reads the code field from the same error JSON. It yields 400 when the message is null or
     * does not decode as ParseError, so a plain-text message gives 400.
     */
    val Throwable.errorCode: Int
        get() {
            try {
                val msg = message ?: return 400

                // Error JSON:
                // {
                //     "code": 1234,
                //     "error": "error message",
                // }
                val parseError: ParseError = KmmNetworkManager.json.decodeFromString(msg)
                return parseError.code
            } catch (ignored: Throwable) {
                return 400
            }
        }

    /**
     * Ignores null. Otherwise it hands e to the callback stored on SdkConfig on the UI thread, and
     * the safe call skips this when no callback is set.
     */
    fun invokeFirebaseErrorCallback(e: Throwable?) {
        if (e != null) {
            DeviceInfo.runOnUiThread {
                SdkConfig.firebaseCallback?.invoke(e)
            }
        }
    }

    /**
     * True only for the two app-test system types, and false for every other SdkConfig.systemType.
     */
    fun isAppTest(): Boolean {
        when (SdkConfig.systemType) {
            SystemType.APP_TEST_SDK, SystemType.APP_TEST_PATCHER -> return true
            else -> return false
        }
    }

    /**
     * A name passes only when it has 2 to 30 characters, is not all digits and contains none of
     * the listed special characters. Null fails as too short. Example: 12345 fails as
     * numeric-only, and ab_c fails on the underscore.
     */
    fun isValidScreenName(screenName: String?): Boolean {
        return !isTooShort(screenName) && !isTooLong(screenName) && !isNumericOnly(screenName) && !containsSpecialChar(screenName)
    }

    /**
     * Rewrites a string starting with the admin host prefix to the non-admin host, returns other
     * strings unchanged and returns null for null. replace swaps every occurrence, not only the
     * leading one.
     */
    fun safeURLForNEXONMedia(original: String?): String? {
        if (original != null) {
            if (original.startsWith("https://first-admin")) {
                return original.replace("https://first-admin", "https://first")
            } else {
                return original
            }
        }
        return null
    }

    /**
     * A null user gives the unknown text. When needAnonymous is set, a business role returns the
     * manager label at once; otherwise unHashedScreenName wins over screenName. Any name still
     * missing ends as the unknown text.
     */
    fun screenNameOf(context: Any?, user: KmmUser?, needAnonymous: Boolean): String? {
        if (user == null) {
            return ResourceStrings.get(context, "common_text_unknown")
        } else {
            var kmmUser: KmmUser? = user
            // Only when both fields are null is the user swapped for what getChatUser returns for
            // its objectId, which may be null.
            if (kmmUser.screenName == null && kmmUser.initialRole == null) {
                val userByUserId = ThinkerDataManager.getChatUser(kmmUser.objectId)
                kmmUser = userByUserId
            }

            val originalName: String? = if (needAnonymous) {
                if (kmmUser?.initialRole == "business") {
                    return ResourceStrings.get(context, "common_text_nexon_manager")
                }
                kmmUser?.unHashedScreenName ?: kmmUser?.screenName
            } else {
                kmmUser?.screenName
            }
            return originalName?: ResourceStrings.get(context, "common_text_unknown")
        }
    }

    private fun containsSpecialChar(screenName: String?): Boolean {
        if (screenName != null) {
            // containsMatchIn searches anywhere, so a single listed character such as @ or _
            // anywhere in the name is enough.
            val pattern = "[\\{\\}\\[\\]\\/?.,;:|\\)*~`!^\\-_+<>@\\#$%&\\\\\\=\\(\\'\\\"]".toRegex()
            return pattern.containsMatchIn(screenName)
        }

        return false
    }

    private fun isNumericOnly(screenName: String?): Boolean {
        if (screenName != null) {
            val pattern = "^[0-9]+".toRegex()
            // matches must cover the whole string, so this means one or more digits only; 12a is
            // not numeric-only.
            return pattern.matches(screenName)
        }
        return false
    }

    private fun isTooLong(screenName: String?): Boolean {
        // Null is never too long here; isTooShort rejects it instead.
        return screenName != null && screenName.length > 30
    }

    private fun isTooShort(screenName: String?): Boolean {
        return screenName == null || screenName.length < 2
    }

    /**
     * Shows at most one toast, checking length (too short or too long), then special characters,
     * then digits.
     */
    suspend fun showScreenNameValidationError(context: Any?, screenName: String?, completion: (() -> Unit)?) {
        // A valid name shows no toast. Because special characters are checked before digits, 123!
        // reports the special character.
        if (isTooShort(screenName) || isTooLong(screenName)) {
            KmmUtility.showToast(context, ResourceStrings.get(context, "common_msg_enter_name_length_guide"), 2)
        } else if (containsSpecialChar(screenName)) {
            KmmUtility.showToast(context, ResourceStrings.get(context, "common_msg_special_character_not_allowed"), 2)
        } else if (isNumericOnly(screenName)) {
            KmmUtility.showToast(context, ResourceStrings.get(context, "common_msg_only_number_not_allowed"), 2)
        }
        // Runs in every case, whether or not a toast was shown.
        completion?.invoke()
    }
}
