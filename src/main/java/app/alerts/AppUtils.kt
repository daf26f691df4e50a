/*
 * Holds shared helpers for screen-name validation and its toasts, choosing a chat user's display
 * name, decoding push payloads and error messages through CloudCalls.json, and generating random
 * strings. The four private nickname checks feed both isValidScreenName and
 * showScreenNameValidationError, so changing one rule changes both what is accepted and which
 * message is shown. isAppTest and invokeFirebaseErrorCallback read the shared SdkState instead of
 * taking arguments.
 */
package app.alerts

import app.callback.Callback0
import model.KmmPushNotification
import model.ParseError
import app.model.SystemType
import model.User
import app.network.CampaignStore
import app.network.CloudCalls
import app.network.SdkState
import io.lorralor.sharedmodule.Platform
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.decodeFromJsonElement

object AppUtils {

    /**
     * Created once when the object initialises and shared by every generateRandomString call.
     */
    private val randomGenerator = Platform.getRandomGenerator()

    private fun containsSpecialCharacter(nickname: String?): Boolean {
        // A character class of punctuation and bracket characters; containsMatchIn rejects a name
        // with one of them anywhere, while letters, digits and spaces pass.
        val pattern = "[\\{\\}\\[\\]\\/?.,;:|\\)*~`!^\\-_+<>@\\#$%&\\\\\\=\\(\\'\\\"]"
        return nickname != null && pattern.toRegex().containsMatchIn(nickname)
    }

    private fun isNumericOnly(nickname: String?): Boolean {
        // matches needs the whole string to be digits, so "123" is numeric-only but "12a" is not;
        // an empty string fails the + and is not numeric-only.
        return nickname != null && "^[0-9]+".toRegex().matches(nickname)
    }

    private fun isTooLong(nickname: String?): Boolean {
        return nickname != null && nickname.length > 30
    }

    private fun isTooShort(nickname: String?): Boolean {
        // Null counts as too short, and this is the only check that rejects null, because the
        // other three return false for it.
        return nickname == null || nickname.length < 2
    }

    fun convertMapToPushObject(remoteMessage: Map<String, Any>?): KmmPushNotification? {
        if (remoteMessage == null)
            return null

        val jsonData = CloudCalls.convertMapToJson(remoteMessage)
        // Only a null input map yields null; a map that cannot be converted throws instead.
        jsonData ?: throw Throwable("Json error")

        return CloudCalls.json.decodeFromJsonElement<KmmPushNotification?>(jsonData)
    }

    fun generateRandomString(length: Int): String {
        val sb = StringBuilder()
        (0 until length).forEach {
            // 62 is the length of the alphabet string below, so each index selects one character
            // of it; a length of zero or less returns "".
            val randomInt = randomGenerator.nextInt(0, 62)
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".substring(
                randomInt,
                randomInt + 1
            ))
        }
        return sb.toString()
    }

    /**
     * Parsing data from Throwable in the SDK-lib
     */
    fun Throwable.getDisplayMessage(): String {
        val errorMessage = message ?: return "No error message found."
        try {
            // The message is expected to be ParseError JSON; its error field wins, a null field
            // falls back to the raw message, and non-JSON text such as "timeout" reaches the catch
            // and comes back unchanged.
            val error = CloudCalls.json.decodeFromString<ParseError>(errorMessage)
            return error.error ?: errorMessage
        } catch (except: Throwable) {
            return message ?: "No error message found."
        }
    }

    @JvmName("displayMessageOf") // Throwable.getDisplayMessage() above has the same JVM signature
    fun getDisplayMessage(error: Throwable) = error.getDisplayMessage()

    fun Throwable.getErrorCode(): Int {
        // A null message or one that does not parse as ParseError falls back to 400; otherwise the
        // parsed code is returned.
        val errorMessage = message ?: return 400
        try {
            val error = CloudCalls.json.decodeFromString<ParseError>(errorMessage)
            return error.code
        } catch (except: Throwable) {
            return 400
        }
    }

    /**
     * Passes the error to the firebase callback on the UI thread.
     */
    fun invokeFirebaseErrorCallback(e: Throwable?) {
        // A null error does nothing; otherwise the callback, if one is set, gets the full stack
        // trace on the UI thread.
        e?.let {
            Platform.runOnUiThread { SdkState.firebaseCallback?.invoke(it.stackTraceToString()) }
        }
    }

    fun isAppTest(): Boolean {
        return SdkState.systemType == SystemType.APP_TEST_PATCHER || SdkState.systemType == SystemType.APP_TEST_SDK
    }

    fun isValidScreenName(nickname: String?): Boolean {
        // Example: "ab" passes, "a" is too short, "12345" is numeric-only and "a_b" has a special
        // character.
        return !isTooShort(nickname) && !isTooLong(nickname) && !isNumericOnly(nickname)  && !containsSpecialCharacter(nickname)
    }

    fun safeURLForNEXONMedia(originImgUrl: String?): String? {
        if(originImgUrl == null) return null
        return if(originImgUrl.startsWith("https://first-admin")) {
            originImgUrl.replace("https://first-admin", "https://first")
        } else
            originImgUrl
    }

    fun screenNameOf(context: Any?, chatUser: User?, isCustomer: Boolean): String {
        if (chatUser == null) {
            return app.alerts.TextResolver.get(context, "common_text_unknown")
        }
        var user = chatUser
        // The cached user is looked up only when both screenName and initialRole are missing; a
        // failed lookup leaves user null, and the unknown text is returned.
        if (chatUser.screenName == null && chatUser.initialRole == null)
            user = CampaignStore.getChatUser(chatUser.objectId)

        if(isCustomer) {
            // In the customer view, users with the business role get a fixed label; everyone else
            // prefers the un-hashed name, then the raw one.
            if(user?.initialRole == "business") {
                return app.alerts.TextResolver.get(context, "common_text_nexon_manager")
            } else {
                return user?.getUnHashedScreenName() ?: user?.screenName ?: app.alerts.TextResolver.get(context, "common_text_unknown")
            }
        } else {
            return user?.screenName ?: app.alerts.TextResolver.get(context, "common_text_unknown")
        }
    }

    suspend fun showScreenNameValidationError(context: Any?, nickname: String?, retryRun: Callback0?) {
        when {
            // The first matching branch wins, so "!" reports only the length rule, and a valid
            // name shows no toast.
            isTooShort(nickname) || isTooLong(nickname) -> AlertUtils.showToast(
                context,
                app.alerts.TextResolver.get(context, "common_msg_enter_name_length_guide"),
                2
            )
            containsSpecialCharacter(nickname) -> AlertUtils.showToast(
                context,
                app.alerts.TextResolver.get(context, "common_msg_special_character_not_allowed"),
                2
            )
            isNumericOnly(nickname) -> AlertUtils.showToast(
                context,
                app.alerts.TextResolver.get(context, "common_msg_only_number_not_allowed"),
                2
            )
        }
        // Runs after any toast, and also when the name is valid, since it sits outside the when.
        retryRun?.invoke()
    }

}
