package kr.co.callalin.npaccount

import android.app.Activity
import android.content.Intent
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.service.NXPService as CoreService
import com.callalin.core_ktx.service.games.NXPGames
import com.callalin.platform.ui.GameScaleSDKInitializer
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo
import com.callalin.platform.ui.security.NUISecurity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.inappaccount.NPInAppAccount
import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener
import kr.co.callalin.npaccount.listener.NPTodayListener
import kr.co.callalin.npaccount.listener.NPPlateListener
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener
import kr.co.callalin.npaccount.livestream.NXPLivestream
import kr.co.callalin.npaccount.security.device.NXPTrustedDeviceManager
import kr.co.callalin.npaccount.security.device.result.NPTrustedDeviceStatusResult
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener
import kr.co.callalin.npaccount.policy.NPNexonOpenApiPolicy
import kr.co.callalin.npaccount.policy.NXPPolicyManager
import kr.co.callalin.npaccount.push.NPPushPolicies
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager
import kr.co.callalin.npaccount.store.NPStore
import kr.co.callalin.npaccount.lorralor.MTKSDK
import kr.co.callalin.toy.android.ui.auth.NXPAccountMenuDialogWrapper
import kr.co.callalin.toy.listener.NPListener

/**
 * The SDK's facade, the class a game calls. Its first getInstance(activity) starts the SDK: the
 * application's start-up callbacks (configuration, session and preferences read the app from
 * there), the in-app account cache, the service the core reads (NXPService, bound to the core's
 * service) and the survey module (MTKSDK, which follows the sign-ins); init then initialises it for the game. Each member hands on to the class that does
 * the work.
 */
class NPAccount private constructor(activity: Activity) {

    init {
        val application = activity.application
        GameScaleSDKInitializer // referenced, it registers its start-up callback (user agent, advertising id, App Set ID)
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(application)
        NXPInAppAccount.initialize(application)
        CoreService.bindService(NXPService.getInstance())
        MTKSDK.initialize(application)
    }

    /**
     * Initialises the SDK for the game: enter-toy and the steps that follow it (NXPService); the
     * listener gets the initial info.
     */
    fun init(activity: Activity, listener: NXPToyInitializeListener) = NXPService.getInstance().enterToy(activity, listener)

    /**
     * The login selector; the user's sign-in (a ToyLoginResult) reaches the listener.
     */
    fun login(activity: Activity, listener: NPListener) =
        NXToyAuthManager.getInstance().showDefaultLoginSelector(activity) { listener.onResult(it) }

    /**
     * The signed-in user's account menu (link or change the account, sign out where offered).
     */
    fun showAccountMenu(activity: Activity, listener: NPListener) {
        NXPAccountMenuDialogWrapper().apply { resultListener = listener }
            .showAccountMenuDialog(activity, NXToyAuthManager.getInstance().useMemberships(), NXToySessionManager.getInstance().session.type)
    }

    /**
     * Signs the user out of the provider and the platform.
     */
    fun logout(activity: Activity, listener: NPListener) = NXToyAuthManager.getInstance().logout(activity, listener)

    /**
     * A web page in the SDK's web screen; the listener learns when it is closed.
     */
    fun showWeb(activity: Activity, webInfo: NXPWebInfo, closeListener: NPCloseListener?) =
        NXBoardManager.getInstance().showWeb(activity, webInfo, false, closeListener)

    /**
     * The signed-in user's account (NPUserInfoDialog): login type, name, NPA code (a tap copies it)
     * and the login history's switch, delete and hint; nothing without a signed-in user.
     */
    fun showMyAccount(activity: Activity, title: String) = kr.co.callalin.npaccount.plate.showMyAccount(activity, title)

    /**
     * The service's terms listed under the title (NPTermsListDialog); a tapped term opens its page.
     */
    fun showTermsList(activity: Activity, title: String) = kr.co.callalin.npaccount.plate.showTermsList(activity, title)

    /**
     * The base plate of the console's group (NPBasePlate.showPlate): the user's recipes open their
     * screens; the listener gets what they did, a meta and the plate's close.
     */
    fun showPlate(activity: Activity, group: Int, params: Map<String, Any?>, listener: NPPlateListener?) =
        kr.co.callalin.npaccount.plate.showPlate(activity, group, params, listener)

    /** The service's notices, FAQ and item probabilities: pages of the page server in the web screen. */
    fun showNotice(activity: Activity) = NXBoardManager.getInstance().showPage(activity, "notice", null, emptyMap(), null)

    fun showFAQ(activity: Activity) = NXBoardManager.getInstance().showPage(activity, "faq", null, emptyMap(), null)

    fun showItemProbability(activity: Activity) = NXBoardManager.getInstance().showPage(activity, "probability", null, emptyMap(), null)

    /** The help center's page with the game's params. */
    fun showHelpCenter(activity: Activity, params: Map<String, Any?>) = NXBoardManager.getInstance().showPage(activity, "help-center", null, params, null)

    /** The game data's backup and restore pages; the callback gets the page's close. */
    fun showDataBackup(activity: Activity, title: String, callback: (NXToyResult) -> Unit) =
        NXBoardManager.getInstance().showPage(activity, "game-data-backup", title, emptyMap()) { callback(it) }

    fun showDataRestore(activity: Activity, title: String, callback: (NXToyResult) -> Unit) =
        NXBoardManager.getInstance().showPage(activity, "game-data-restore", title, emptyMap()) { callback(it) }

    /** The Today page of the plate's group; the listener learns when it closes. */
    fun showToday(activity: Activity, group: Int, isLegacyUI: Boolean, listener: NPTodayListener) =
        NXBoardManager.getInstance().showPage(activity, "today", null, mapOf("group" to group)) { listener.onClose(it) }

    /**
     * Subscribes to the livestream events sent to an SDK target (NXPLivestream).
     */
    fun subscribeLivestreamSdkTarget(streamName: String): Int = NXPLivestream.subscribeSdkTarget(streamName)

    /**
     * The listener of the livestream events sent to an SDK target, on the main thread; null
     * removes it.
     */
    fun registerLivestreamSdkTargetEvent(key: String, listener: NPLivestreamEventListener?) =
        NXPLivestream.registerSdkTargetEvent(key, listener)

    /**
     * Asks the player for the permissions not granted yet, after the SDK's explanation of them
     * (the info's title and descriptions); the listener gets each permission's result.
     */
    fun requestPermissions(
        activity: Activity,
        permissionInfo: NPRequestPermissionInfo,
        requestCode: Int,
        listener: (Int, Array<out String>, IntArray) -> Unit
    ) = NUIRuntimePermission.requestPermissionsInternal(
        activity, NUIRequestPermissionInfo.from(permissionInfo.toString()), requestCode, listener
    )

    /**
     * The system's answer to a permission request, handed on from the game's activity.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        NUIRuntimePermission.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)

    /**
     * The player's return from the app's settings: the last request's permissions are read again;
     * a screen of the SDK that waits for the activity's result (NPActivityResultManager) gets it.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int = Activity.RESULT_CANCELED, data: Intent? = null) {
        NUIRuntimePermission.onActivityResult(activity, requestCode)
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The SDK's key of the given name (boara, incart) from the sdk-api's keys (NUISecurity), on
     * the main thread; a missing key or a failed call is an NXPError of SDK_KEYS_ERROR.
     */
    fun getSdkKey(activity: Activity, keyName: String, callback: (Result<String>) -> Unit) {
        MainScope().launch { callback(NUISecurity.getSdkKey(activity, keyName)) }
    }

    /**
     * Whether the signed-in user's device is a trusted one: result.status (TrustedDeviceStatusType)
     * or the TrustedDeviceError's code and message.
     */
    fun validateTrustedDevice(listener: NPListener) = NXPTrustedDeviceManager.validate { status, error ->
        listener.onResult(NPTrustedDeviceStatusResult(error?.code ?: 0, error?.getMessage(NXToyLocaleManager.getInstance()) ?: "")
            .apply { result.status = status?.type?.value ?: 0 })
    }

    /**
     * The URL call settings (PLCC) of the placements, kept for showPLCC (NXPUrlCallSettingsManager).
     */
    fun getPLCCInfo(activity: Activity, placementIds: List<String>, listener: NXPGetUrlCallSettingsListener) =
        NXPUrlCallSettingsManager.getInstance().getPLCCInfo(activity, placementIds, listener)

    /**
     * Opens a placement's link as its URL call setting says (web screen, custom tab or browser).
     */
    fun showPLCC(activity: Activity, placementId: String, listener: NPListener?) =
        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, placementId, listener)

    /**
     * The signed-in user's push policies (ad push, night push, the game's), from the push server
     * (NXPPolicyManager); a user the push server has no token of reads both off.
     */
    fun getPushPolicy(activity: Activity, listener: NPListener) = NXPPolicyManager.getInstance().getPushPolicy(activity, listener)

    /**
     * Sets the signed-in user's push policies; night push on while ad push is off is refused
     * (PushSettingNightPushViolation).
     */
    fun setPushPolicy(activity: Activity, policies: NPPushPolicies?, listener: NPListener) =
        NXPPolicyManager.getInstance().setPushPolicy(activity, policies, listener)

    /**
     * The ad text-message (phone-number) policy: its name and whether the user agreed.
     */
    fun getAdMessagePolicy(activity: Activity, listener: NXPGetAdMessagePolicyListener) =
        NXPPolicyManager.getInstance().getAdMessagePolicy(activity, listener)

    /**
     * Agrees to the ad text messages (the device's phone number is registered, after the phone
     * permission) or takes the agreement back.
     */
    fun setAdMessagePolicy(activity: Activity, agree: Boolean, listener: NPListener) =
        NXPPolicyManager.getInstance().setAdMessagePolicy(activity, agree, listener)

    /**
     * The policy settings screen (push settings menu): ad push, night push, text messages, e-mail;
     * the listener learns when the user closes it.
     */
    fun showPolicySettings(activity: Activity, listener: NPListener) = NXPPolicyManager.getInstance().showPolicySettings(activity, listener)

    /** The funds-settlement check before the player buys the item (NXPPolicyManager.showFundsSettlement). */
    fun showFundsSettlement(activity: Activity, itemName: String, itemPrice: String, productId: String, listener: NPListener) =
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, itemPrice, productId, listener)

    /**
     * The open API (data-sharing) policy (NPNexonOpenApiPolicy): get, set, set directly.
     */
    val openApiPolicy = NPNexonOpenApiPolicy()

    /**
     * Deletes the signed-in user's account after the user confirms it (NXToyAuthManager.deleteAccount);
     * the listener gets SUCCESS once it is deleted and the user signed out.
     */
    fun deleteAccount(activity: Activity, listener: NPListener) = NXToyAuthManager.getInstance().deleteAccount(activity, listener)

    /**
     * The parent's identity verification of the signed-in user (NUIAuth, a member's account only):
     * result.iivKey of the verified parent, or the error (a cancel is VerifyParentalIdentityCancel).
     */
    fun verifyParentalIdentity(activity: Activity, listener: NPListener) =
        NUIAuth().verifyParentalIdentity(activity, object : NUIAuth.VerifyParentalIdentityCallback {
            override fun onSuccess(iivKey: String) = listener.onResult(NPVerifyParentalIdentityResult(iivKey))
            override fun onFailure(error: NUIError) = listener.onResult(NPVerifyParentalIdentityResult(null, error.code, error.message, error.detail))
        })

    /**
     * The store (NPStore): in-app billing, products, payment, restore.
     */
    val store = NPStore()

    /**
     * Signs in with the provider of the login type (its own screen, then the platform), without
     * the login selector; the sign-in (a ToyLoginResult) reaches the listener.
     */
    fun loginWithType(activity: Activity, loginType: Int, listener: NPListener) =
        NXToyAuthManager.getInstance().loginWithType(activity, loginType, listener)

    /**
     * The in-app accounts (NPInAppAccount): the accounts kept on the device to change between
     * (list, keep the signed-in one, remove, migrate, observers of the kept accounts).
     */
    val inAppAccount: NPInAppAccount get() = NPInAppAccount.getInstance()

    /**
     * Changes to a kept in-app account, which on success becomes the signed-in user; the listener
     * gets the sign-in's ToyLoginResult, or the error of an account not kept or already signed in.
     */
    fun changeInAppAccount(activity: Activity, guid: String, listener: NPListener) =
        NPInAppAccount.getInstance().changeInAppAccount(activity, guid) { result, authInfo ->
            authInfo?.let { NXToyAuthManager.getInstance().signInWithInAppAccount(result, it) }
            listener.onResult(result)
        }

    /**
     * The game's server (NXCMD server id), character, world and channel of the signed-in player
     * (NXPGames), which the web cart and the logs name.
     */
    fun setGameIdentifiers(serverId: String?, characterId: String?, worldId: String?, channelId: String? = null) =
        NXPGames.setGameIdentifiers(serverId, characterId, worldId, channelId)

    companion object {
        @Volatile
        private var instance: NPAccount? = null

        /**
         * The facade, started with the activity's application the first time.
         */
        @JvmStatic
        fun getInstance(activity: Activity): NPAccount =
            instance ?: synchronized(this) { instance ?: NPAccount(activity).also { instance = it } }

        /**
         * The facade once a getInstance(activity) has started it, else null.
         */
        @JvmStatic
        fun getInstance(): NPAccount? = instance
    }
}
