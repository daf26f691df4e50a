/*
 * Opens the Base Plate dialog for a group and connects its callbacks, exposed to Java as
 * NPBasePlate. showPlate builds the dialog with a log sender and a recipe filter, then routes
 * dismiss, error and click events, together with the caller's listener, to onUserDismiss, onError
 * and onClick. The filter decides for each recipe whether it is shown. Account deletion entries
 * need a main-provider session plus service permission, the Kakao entry needs a successful
 * connection check, and every other recipe passes.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult

private suspend fun recipeFilter(
    recipe: NUIRecipe,
    context: Context
) = when (recipe) {
    is NUIRecipe.KRPCAccountDeletion -> {
        // Both conditions must hold; a session that is not from a main provider hides deletion
        // without consulting the service.
        NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type) &&
            NXPService.getInstance().canDeleteKRPCAccount()
    }

    is NUIRecipe.GlobalAccountDeletion -> {
        NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type) &&
            NXPService.getInstance().canDeleteGlobalAccount()
    }

    is NUIRecipe.KakaoAccount -> {
        isKakaoConnected(context)
    }

    else -> {
        true
    }
}

private suspend fun isKakaoConnected(
    context: Context
): Boolean = withContext(Dispatchers.IO) {
    suspendCancellableCoroutine { continuation ->
        NXPKakaoSocialManager.getInstance()
            .getConnectionStatus(
                context,
                object : NXPKakaoConnectionStatusListener {
                    override fun onResult(connectionStatusResult: NXPKakaoConnectionStatusResult) {
                        // Returns true only when errorCode equals SUCCESS and the result reports a
                        // connection, so any error counts as not connected.
                        continuation.safeResume(
                            connectionStatusResult.errorCode == NXToyErrorCode.SUCCESS.code &&
                                connectionStatusResult.result.isConnected
                        )
                    }
                }
            )
    }
}

fun showPlate(
    activity: Activity,
    group: Int,
    params: Map<String, Any?>,
    listener: NPPlateListener?
) {
    ToyLog.dd("<Base Plate> showPlate (group: $group, params: $params)")

    ToyLog.it(
        Operate.BASE_PLATE,
        NXPIntegrationTestCode.ShowBasePlate,
        "showPlate, group:$group"
    )

    // One logger instance is shared by the dialog and the click handler.
    val logger = NPBasePlateLogger()
    val dialog = NUIBasePlateDialog.newInstance(activity, group)
        .apply {
            this.logger = logger
            // The activity serves as the Context for the Kakao status check.
            this.recipeFilter = { recipe -> recipeFilter(recipe, activity) }
        }

    dialog.onUserDismissListener = {
        onUserDismiss(listener)
    }

    dialog.onErrorListener = { error: NUIError ->
        onError(error, listener)
    }

    dialog.onClickListener = { recipe: NUIRecipe ->
        onClick(
            activity,
            dialog,
            recipe,
            group,
            params,
            listener,
            logger
        )
    }

    // Shown under the tag BasePlateDialog only after all listeners have been attached.
    dialog.showDialog(activity, "BasePlateDialog")
}
