/*
 * Wraps cart operations for the signed-in user and reports every outcome as a Result whose
 * failures are NUIError values. Each method first requires a valid session from
 * NXToySessionManager, then checks its inputs, then calls NXPCart and turns an NXPError failure
 * into an NUIError with the same code, text and detail. initCart writes the key from NUISecurity
 * into the shared NXPCart.incartApiKey before it creates a cart, and returns the cartId that the
 * other three methods take. showCart opens the cart page in a web dialog and stays suspended until
 * that dialog closes.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.security.NUISecurity
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds no fields, so each call creates its own NXPCart and can run on its own instance.
 */
class NUICart {
    suspend fun initCart(context: Context, shopId:String): Result<String> {
        // user status check
        val session : NXToySession = NXToySessionManager.getInstance().getValidSession() ?: return Result.failure(
            NUIError(
                AuthErrorCode.InvalidAuth.value, NUILocaleManager.localizedContext(context)
                    .getString(R.string.npres_common_need_to_login), "not logged in user."
            )
        )

        // input params check
        if(shopId.isEmpty())
            // isEmpty rejects only "", so a shopId of " " passes and goes on to the cart call.
            return Result.failure(
                NUIError(
                    NUICartErrorCode.InvalidParameter.rawValue, NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_common_invalid_parameter), "invalid shop id."))

        // sdk key setting
        NUISecurity.getSdkKey(context, "incart").let{
            // The key is written to NXPCart.incartApiKey, set on the class rather than on an
            // instance, and only when the lookup succeeds.
            if(it.isSuccess) {
                NXPCart.incartApiKey = it.getOrThrow()
            }

            // A failed key lookup ends the method before any cart call; the cast expects an
            // NXPError and throws ClassCastException for any other exception type.
            it.exceptionOrNull()?.let { err->
                err as NXPError
                // A null errorText or errorDetail becomes an empty string in the NUIError.
                return Result.failure(
                    NUIError(err.errorCode, err.errorText?:"", err.errorDetail?:""))
            }
        }

        /* incart sdk calling */
        val result = NXPCart().initCart(session.nptoken, shopId)
        // The cart is created with the session's nptoken; a failure is converted the same way as
        // the key error.
        result.exceptionOrNull()?.also {
            it as NXPError
            return Result.failure(NUIError(it.errorCode, it.errorText?:"", it.errorDetail?:""))
        }

        // getOrThrow cannot throw here, because a failure has already returned above.
        return Result.success(result.getOrThrow().cartId)
    }

    /**
     * The session is only checked here and not used; cartId is expected to come from initCart.
     */
    suspend fun addCartItem(context: Context, cartId: String, items: List<NUICartItem>): Result<Unit> {
        // user status check
        NXToySessionManager.getInstance().getValidSession() ?: return Result.failure(
            NUIError(
                AuthErrorCode.InvalidAuth.value, NUILocaleManager.localizedContext(context)
                    .getString(R.string.npres_common_need_to_login), "not logged in user."
            )
        )

        // input params check
        if(cartId.isEmpty())
            return Result.failure(
                NUIError(
                    NUICartErrorCode.InvalidParameter.rawValue, NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_common_invalid_parameter), "invalid cart id."))

        // An empty list is rejected before any network call, so NXPCart never receives zero items.
        if(items.isEmpty())
            return Result.failure(
                NUIError(
                    NUICartErrorCode.InvalidParameter.rawValue, NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_common_invalid_parameter), "invalid items."))

        /* incart sdk calling */
        val result = NXPCart().addCartItem(cartId, items.map { it.toMap() })
        // Each NUICartItem was passed to NXPCart as the map that toMap builds.
        result.exceptionOrNull()?.also {
            it as NXPError
            return Result.failure(NUIError(it.errorCode, it.errorText?:"", it.errorDetail?:""))
        }

        return Result.success(Unit)
    }

    suspend fun getCartProductCount(context: Context, cartId: String): Result<Int> {
        // user status check
        NXToySessionManager.getInstance().getValidSession() ?: return Result.failure(
            NUIError(
                AuthErrorCode.InvalidAuth.value, NUILocaleManager.localizedContext(context)
                    .getString(R.string.npres_common_need_to_login), "not logged in user."
            )
        )

        // input params check
        if(cartId.isEmpty())
            return Result.failure(
                NUIError(
                    NUICartErrorCode.InvalidParameter.rawValue, NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_common_invalid_parameter), "invalid cart id."))

        /* incart sdk calling */
        val result = NXPCart().getCartProductCount(cartId)
        result.exceptionOrNull()?.also {
            it as NXPError
            return Result.failure(NUIError(it.errorCode, it.errorText?:"", it.errorDetail?:""))
        }

        // Returns only the count field of the successful response.
        return Result.success(result.getOrThrow().count)
    }

    /**
     * Unlike the other methods, uses the application context of the activity for its localized
     * messages.
     */
    suspend fun showCart(activity: Activity, storeDelegate: NUIStoreDelegate): Result<Unit> {
        // user status check
        NXToySessionManager.getInstance().getValidSession() ?: return Result.failure(
            NUIError(
                AuthErrorCode.InvalidAuth.value, NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_common_need_to_login), "not logged in user."
            )
        )

        // input params check
        if(storeDelegate.cartId.isBlank())
            // isBlank also rejects whitespace, so a cartId of "  " fails here.
            return Result.failure(
            NUIError(
                NUICartErrorCode.InvalidParameter.rawValue, NUILocaleManager.localizedContext(activity.applicationContext)
                .getString(R.string.npres_common_invalid_parameter), "invalid cart id."))

        // game server check
        val gid = NXPApplicationConfigManager.getInstance().getServiceId()
        val loveGame = Games.getInstance()

        // The game server ID, character ID and world ID must all be non-null. The first null one
        // ends the call with InvalidParameter, and its detail names that ID.
        val gsid = loveGame.nXCMDServerID
            ?: return Result.failure(
            NUIError(
                NUICartErrorCode.InvalidParameter.rawValue, NUILocaleManager.localizedContext(activity.applicationContext)
                .getString(R.string.npres_common_invalid_parameter), "invalid gsid."))

        val gcid = loveGame.characterID
            ?: return Result.failure(
            NUIError(
                NUICartErrorCode.InvalidParameter.rawValue, NUILocaleManager.localizedContext(activity.applicationContext)
                .getString(R.string.npres_common_invalid_parameter), "invalid gcid."))


        val worldId = loveGame.worldID
            ?: return Result.failure(
            NUIError(
                NUICartErrorCode.InvalidParameter.rawValue, NUILocaleManager.localizedContext(activity.applicationContext)
                .getString(R.string.npres_common_invalid_parameter), "invalid world id."))

        // Resumes only from the dialog's close listener, so the coroutine waits for as long as the
        // cart is on screen.
        val suspended = suspendCancellableCoroutine<Result<Unit>>{ cont ->
            // set store url
            val query = "/cart?cartId=${storeDelegate.cartId}&gid=${gid}&gsid=${gsid}&gcid=${gcid}&worldId=${worldId}&clientType=ingame-mobile"
            // Appends the query to the Commerce server URL. For example, cartId c1, gsid 7, gcid 9
            // and worldId 3 give base + "/cart?cartId=c1&gid=<service
            // id>&gsid=7&gcid=9&worldId=3&clientType=ingame-mobile".
            val url =
                NXPApplicationConfigManager.getInstance()
                    .getServerURL(NXPApplicationConfigInterface.ServerType.Commerce)
                        .plus(query)

            ToyLog.dd("showCart url: $url")

            // create web info
            val info = NUIWebInfo(url)
            // The page is shown without a title bar, and inSignSSO is turned on for it.
            info.hasTitleBar = false
            info.inSignSSO = true

            //create and call dialog
            val dialog = NUIWebDialog.newInstance(activity, info, false)
            // The JavaScript interface gets the activity, the dialog and the delegate, so page
            // scripts can act on all three.
            val nuicwi = NUICartWebInterface(activity, dialog, storeDelegate)
            // Both listener arguments are ignored, so any way of closing the dialog gives success.
            dialog.closeListener = { _, _ ->
                cont.safeResume(Result.success(Unit))
            }
            // The interface is registered before showDialog, so the page can use it from its first
            // load.
            dialog.addJavascriptInterface(nuicwi)
            dialog.showDialog(activity, "ShowCart")
        }

        return suspended
    }
}
