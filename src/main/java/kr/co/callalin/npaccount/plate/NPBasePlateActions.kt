/*
 * Routes a tap on a base plate menu item to the screen or action its recipe stands for, and
 * reports what those screens return to an optional NPPlateListener. The public onClick first
 * checks for a network, records the click through the given logger, then picks a private handler
 * by the recipe's subtype. Some handlers close the plate dialog at once, others only after their
 * flow succeeds or yields a meta, and the rest leave it open. The private extension helpers at the
 * end wrap each outcome as a result and pass it to onActionPerformedResult, setting a request tag
 * for close and meta events. onError and onUserDismiss let the plate's own code report errors and
 * user dismissals the same way.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.board.NUIOperate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.push.NUIPush
import com.callalin.platform.ui.push.NUIPushMenuOption
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import com.callalin.platform.ui.util.toCurrentColorSystemUri

import kr.co.callalin.mdev.android.util.NXDeviceUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.community.NPCommunity
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NPTodayListener
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult
import kr.co.callalin.npaccount.policy.NXPPolicyManager
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager
import kr.co.callalin.toy.android.ui.baseplate.NXPGameInfoDialog
import kr.co.callalin.toy.android.ui.baseplate.NXPNexonUnregisterDialog

/**
 * Opens the account screen under the recipe's title; the plate stays open and no listener result
 * is produced.
 */
private fun handleAccount(activity: Activity, recipe: NUIRecipe.Account) {
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showMyAccount(activity, recipe.title)
}

private fun handleBatchNotice(activity: Activity, recipe: NUIRecipe.BatchNotice) {
    val npAccount = NPAccount.getInstance(activity)
    // Asks the board manager for the "list" page with no extra argument, then runs the URI through
    // toCurrentColorSystemUri for this activity before turning it into a string.
    val url = NXBoardManager
        .getInstance()
        .getBatchNoticeUri("list", null)
        .toCurrentColorSystemUri(activity)
        .toString()

    ToyLog.dd("<Base Plate> Handle Batch Notice, url: $url")

    // The recipe supplies only the title; the URL always comes from the board manager.
    val webInfo = NXPWebInfo(url).apply {
        setTitle(recipe.title)
    }
    npAccount.showWeb(activity, webInfo, null)
}

private fun handleCommunity(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.Community,
    listener: NPPlateListener?
) {
    // The plate is dismissed before the community opens, so the popups in the failure branches
    // below show without it.
    dialog.dismiss()
    // A banner click reaches the listener as a meta tagged PlateButtonClick, and a close is
    // retagged PlateClosed by the onClose helper before it is forwarded.
    NPCommunity.showCommunity(
        activity, recipe.meta,
        bannerClickListener = {
            listener?.onMeta(it)
        },
        closeListener = {
            listener?.onClose(it)
        },
        failedListener = {
            if (it.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.code) {
                // A restricted country reports a close at once with no popup.
                listener?.onClose()
            } else if (it.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.code) {
                // For an invalid parameter and for any other error, the close is reported only
                // from the popup's callback, after the user has dealt with the popup.
                NUICommunity.showComingSoonPopup(activity) {
                    listener?.onClose()
                }
            } else {
                NUICommunity.showUnavailablePopup(activity) {
                    listener?.onClose()
                }
            }
        }
    )
}

private fun handleCustomerCenter(activity: Activity, params: Map<String, Any?>) {
    // The recipe itself is not used; the caller's params go to the help center unchanged.
    ToyLog.dd("<Base Plate> Handle Customer Center, parmas: $params")
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showHelpCenter(activity, params)
}

private fun handleFAQ(activity: Activity) {
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showFAQ(activity)
}

private fun handleGameDataBackUp(activity: Activity, recipe: NUIRecipe.GameDataBackUp, listener: NPPlateListener?) {
    val npAccount = NPAccount.getInstance(activity)
    // The plate stays open whatever the backup outcome, and the result is forwarded as it came.
    npAccount.showDataBackup(activity, recipe.title) {
        listener?.onResult(it)
    }
}

private fun handleGameDataRestore(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.GameDataRestore,
    listener: NPPlateListener?
) {
    val npAccount = NPAccount.getInstance(activity)
    // Only SUCCESS closes the plate; any other code leaves it open. The result is forwarded in
    // every case, after any dismiss.
    npAccount.showDataRestore(activity, recipe.title) { toyResult ->
        if (NXToyErrorCode.SUCCESS.code == toyResult.errorCode) {
            dialog.dismiss()
        }
        listener?.onResult(toyResult)
    }
}

private fun handleGameInfo(activity: Activity, recipe: NUIRecipe.GameInfo) {
    // The dialog is built from the recipe's title and its JSON string.
    NXPGameInfoDialog
        .newInstance(activity, recipe.title, recipe.jsonString)
        .showDialog(activity, "NXPGameInfoDialog")
}

private fun handleGlobalAccountDeletion(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    listener: NPPlateListener?
) {
    // Blocks input on the plate while deletion runs. The error and ArenaCSPageClosed branches turn it back on.
    // Success dismisses the plate instead.
    dialog.ignoreUserInteractions = true

    // On success the plate is dismissed and the result forwarded. ArenaCSPageClosed only unblocks
    // input, with no alert and no result. Any other code unblocks input and shows the result's
    // errorText in an alert with a localized confirm button. The listener hears only of success.
    NXToyAuthManager
        .getInstance()
        .deleteAccount(activity) { result ->
            when (result.errorCode) {
                AuthErrorCode.Success.value -> {
                    dialog.dismiss()
                    listener?.onResult(result)
                }
                AuthErrorCode.ArenaCSPageClosed.value -> {
                    dialog.ignoreUserInteractions = false
                }
                else -> {
                    dialog.ignoreUserInteractions = false
                    NUIAlertDialog(activity).apply {
                        setMessage(result.errorText)
                        setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm), null)
                        show()
                    }
                }
            }
        }
}

private fun handleKRPCAccountDeletion(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.KRPCAccountDeletion,
    listener: NPPlateListener?
) {
    // Inside apply, type and maskedEmailId are read from the current session.
    NXToySessionManager.getInstance().session.apply {
        NXPNexonUnregisterDialog
            .newInstance(activity, recipe.title, type, maskedEmailId)
            .apply {
                setResultListener { result ->
                    result?.let {
                        // Runs only for a non-null result; a null result leaves the plate open and
                        // reports nothing.
                        dialog.dismiss()
                        listener?.onResult(it)
                    }
                }
            }
            .showDialog(activity, "NPUserInfoDialog")
    }
}

private fun handleKakaoAccount(activity: Activity) {
    NXPKakaoSocialManager
        .getInstance()
        .apply {
            // No callback is given, so nothing comes back to the plate or the listener.
            showKakaoMessageSettings(activity, null)
        }
}

private fun handleMeta(dialog: NUIBasePlateDialog, recipe: NUIRecipe.Meta, listener: NPPlateListener?) {
    ToyLog.d(Operate.BASE_PLATE, "Meta: ${recipe.jsonString}")
    // The plate is closed before the meta JSON is handed on, tagged PlateButtonClick by the onMeta
    // helper.
    dialog.dismiss()
    listener?.onMeta(recipe.jsonString)
}

private fun handleNexonCustomerCenter(activity: Activity, recipe: NUIRecipe.NexonCustomerCenter, params: Map<String, Any?>) {
    ToyLog.dd("<Base Plate> Handle Nexon Customer Center, parmas: $params")
    // Goes to the board manager directly with the caller's params and the recipe's title, with no
    // callback.
    NXBoardManager
        .getInstance()
        .showNexonCustomerCenter(activity, params, recipe.title, null)
}

private fun handleNexonOpenApiPolicy(activity: Activity, recipe: NUIRecipe.NexonOpenAPIPolicy, listener: NPPlateListener?) {
    val session = NXToySessionManager.getInstance().validSession

    // Without a valid session, no dialog is shown.
    if (session == null) {
        // The failure is reported with TOYSERVER_AUTH_NOT_VALID, a fixed message and an empty
        // detail.
        listener?.onResult(NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, "not logged in user", ""))
        return
    }

    // When a session exists, the dialog opens and the listener gets no result from this path.
    NUINexonOpenApiPolicy().showPolicyDialog(activity, recipe.title, recipe.openApiLabel, NXPPolicyManager.getInstance())
}

private fun handleNotice(activity: Activity) {
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showNotice(activity)
}

private fun handleProbability(activity: Activity) {
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showItemProbability(activity)
}

private fun handlePushSetting(activity: Activity, recipe: NUIRecipe.PushSetting, listener: NPPlateListener?) {
    NUIPush
        .instance
        .showPushSettingDialog(
            activity,
            NXPPolicyManager.getInstance(),
            NXPTermsManager.getInstance(),
            NXPService.getInstance().authenticationEnvironment,
            NUIPushMenuOption(
                title = recipe.title,
                pushLabelName = recipe.pushLabel,
                smsLabelName = recipe.smsLabel,
                nightPushLabelName = recipe.nightPushLabel,
                emailLabelName = recipe.emailLabel
            )
        ) { exception ->
            val result = exception?.let {
                // When the push dialog reports an exception, its code, message and detail are
                // copied, and the result is tagged ShowPushMenu.
                NXToyResult(it.code, it.message, it.detail, NXToyRequestTag.ShowPushMenu.value)
            } ?: run {
                // A null exception becomes a default result that carries only the ShowPushMenu
                // tag; either way exactly one result goes to the listener.
                NXToyResult().apply {
                    requestTag = NXToyRequestTag.ShowPushMenu.value
                }
            }
            listener?.onResult(result)
        }
}

private fun handleTerms(activity: Activity, recipe: NUIRecipe.Terms) {
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showTermsList(activity, recipe.title)
}

private fun handleToday(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    group: Int,
    listener: NPPlateListener?
) {
    // group is the value passed into onClick, not taken from the recipe.
    ToyLog.dd("<Base Plate> Handle Today, group: $group")

    val npAccount = NPAccount.getInstance(activity)
    npAccount.showToday(activity, group, false, object : NPTodayListener {
        // Closing the Today screen reports nothing and leaves the plate open.
        override fun onClose(result: NXToyCloseResult) {
        }
        override fun onClick(meta: String) {
            // A click closes the plate, then the listener gets two results in order: the meta
            // tagged PlateButtonClick, then a default close tagged PlateClosed.
            dialog.dismiss()
            listener?.onMeta(meta)
            listener?.onClose()
        }
    })
}

private fun handleUrl(activity: Activity, recipe: NUIRecipe.Url) {
    val npAccount = NPAccount.getInstance(activity)
    // The recipe's URL is shown as is, unlike the batch notice URL, which goes through
    // toCurrentColorSystemUri.
    val webInfo = NXPWebInfo(recipe.url).apply {
        setTitle(recipe.title)
    }
    npAccount.showWeb(activity, webInfo, null)
}

private fun handleUrlBypass(activity: Activity, recipe: NUIRecipe.UrlBypass) {
    // Opens the recipe's URL through the URL call settings manager's custom tab, with no callback.
    NXPUrlCallSettingsManager.getInstance().showCustomTab(activity, recipe.url, null)
}

private fun handleUrlExternal(activity: Activity, recipe: NUIRecipe.UrlExternal) {
    // If starting the activity throws, for example when no app handles the URI, the exception is
    // logged here and not rethrown; the plate and listener are not told.
    runCatching {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(recipe.url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        activity.startActivity(intent)
    }.onFailure { throwable ->
        ToyLog.d(Operate.BASE_PLATE, "Exception while handling external URL:\n$throwable")
    }
}

private fun handleUserConsentList(activity: Activity, recipe: NUIRecipe.UserConsentList) {
    // Empty consent JSON logs an error and shows nothing.
    if (recipe.jsonString.isEmpty()) {
        ToyLog.e(Operate.USER_CONSENT_POPUP, "No user consent data.")
        return
    }

    NUIOperate.showUserConsentList(activity, recipe.title, recipe.jsonString)
}

/**
 * Called for each tap on a plate item; the listener may be null, and every handler then skips its
 * callbacks.
 */
fun onClick(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe,
    group: Int,
    params: Map<String, Any?>,
    listener: NPPlateListener?,
    logger: NPBasePlateLogger,
) { ToyLog.dd("<Base Plate> Click: $recipe")

    // The network check comes first, so an offline tap shows only a localized toast and returns.
    // The logger does not record it and the listener gets no result.
    val isNetworkConnected = NXDeviceUtil.isAvailableNetwork(activity)
    if (!isNetworkConnected) {
        ToyLog.dd("<Base Plate> Ignore click, Network is not connected.")
        NUIToastUtil.show(
            activity,
            NUILocaleManager
                .localizedContext(activity)
                .getString(R.string.npres_check_network),
            Toast.LENGTH_SHORT
        )
        return
    }

    // Each click that passes the network check is logged before its handler runs, so the log does
    // not depend on the handler's outcome.
    logger.onRecipeClick(recipe)

    // Each recipe subtype gets only the arguments its handler needs; NotImplemented recipes are
    // logged and then do nothing.
    when (recipe) {
        is NUIRecipe.BatchNotice ->     handleBatchNotice       (activity,              recipe              )
        is NUIRecipe.Notice ->          handleNotice            (activity                                   )
        is NUIRecipe.Faq ->             handleFAQ               (activity                                   )
        is NUIRecipe.Terms ->           handleTerms             (activity,              recipe              )
        is NUIRecipe.Account ->         handleAccount           (activity,              recipe              )
        is NUIRecipe.CustomerCenter ->  handleCustomerCenter    (activity,              params              )
        is NUIRecipe.NexonCustomerCenter -> handleNexonCustomerCenter (activity,        recipe,              params)
        is NUIRecipe.GameInfo ->        handleGameInfo          (activity,              recipe              )
        is NUIRecipe.Url ->             handleUrl               (activity,              recipe              )
        is NUIRecipe.UrlBypass ->       handleUrlBypass         (activity,              recipe              )
        is NUIRecipe.UrlExternal ->     handleUrlExternal       (activity,              recipe              )
        is NUIRecipe.GameDataBackUp ->  handleGameDataBackUp    (activity,              recipe,         listener)
        is NUIRecipe.GameDataRestore -> handleGameDataRestore   (activity,    dialog,   recipe,         listener)
        is NUIRecipe.Meta ->            handleMeta              (            dialog,    recipe,         listener)
        is NUIRecipe.PushSetting ->     handlePushSetting       (activity,              recipe,         listener)
        is NUIRecipe.Today ->           handleToday             (activity,    dialog,      group,         listener)
        is NUIRecipe.Probability ->     handleProbability       (activity                                   )
        is NUIRecipe.Community ->       handleCommunity         (activity,    dialog,  recipe,             listener)
        is NUIRecipe.KRPCAccountDeletion -> handleKRPCAccountDeletion (activity,dialog,  recipe,            listener)
        is NUIRecipe.GlobalAccountDeletion -> handleGlobalAccountDeletion (activity,dialog, listener              )
        is NUIRecipe.KakaoAccount ->    handleKakaoAccount      (activity                                   )
        is NUIRecipe.UserConsentList -> handleUserConsentList   (activity,              recipe              )
        is NUIRecipe.NexonOpenAPIPolicy -> handleNexonOpenApiPolicy (activity,            recipe,       listener)
        is NUIRecipe.NotImplemented -> Unit
    }
}

// region: BasePlate Listener Helper

private fun NPPlateListener.onClose(result: NXToyResult = NXToyResult()) {
    // Whatever tag the result carried is replaced with PlateClosed, including results passed in
    // from the community close callback; with no argument a fresh default result is sent.
    result.requestTag = NXToyRequestTag.PlateClosed.value
    onActionPerformedResult(result)
}

/**
 * Public hook for the plate to report an error; with a null listener it does nothing.
 */
fun onError(error: NUIError, listener: NPPlateListener?) {
    listener?.onError(error)
}

private fun NPPlateListener.onError(error: NUIError) {
    // An error is sent as a close: its code and message, an empty detail and the PlateClosed tag.
    onActionPerformedResult(NXToyResult(error.code, error.message, "", NXToyRequestTag.PlateClosed.value))
}

private fun NPPlateListener.onMeta(it: String) {
    // The meta string travels in the result field of a plate action result tagged
    // PlateButtonClick.
    onActionPerformedResult(NXToyPlateActionPerformedResult().apply {
        this.requestTag = NXToyRequestTag.PlateButtonClick.value
        this.result = it
    })
}

private fun NPPlateListener.onResult(it: NXToyResult) {
    // Unlike the close and meta helpers, the result keeps its own tag.
    onActionPerformedResult(it)
}

/**
 * A dismissal by the user sends a default result tagged PlateClosed, the same as the close
 * reported by the Community and Today handlers.
 */
fun onUserDismiss(listener: NPPlateListener?) {
    listener?.onClose()
}
