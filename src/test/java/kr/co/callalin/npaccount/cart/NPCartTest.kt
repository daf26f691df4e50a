package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import com.callalin.platform.ui.R
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.web.NUIWebView
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import testutil.awaitUntil
import testutil.shownView
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.cart.NUICartErrorCode
import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult
import kr.co.callalin.npaccount.auth.result.NPInitCartResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitResult
import testutil.startedActivity
import testutil.signInAsGuest
import testutil.initialized

/**
 * The signed-in player's cart, with the incart key the sdk-api gives; items need a cart key;
 * its page, once the game has named the player's ids, pays through the store (unpaid).
 */
@RunWith(RobolectricTestRunner::class)
class NPCartTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = PlatformServer().start()
        activity = startedActivity()
        initialized(activity).store.initializeIAP(activity)
        signInAsGuest(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    @Test
    fun itemsAddedToTheCartAreCountedAndNeedItsKey() {
        val cart = NPCart()
        val cartId = awaitResult<NPInitCartResult> { listener -> cart.initCart(activity, callback = listener) }.result.cartId
        val items = listOf(NPCartItem("gem_100", 2), NPCartItem("gem_500", 1), NPCartItem("gem_100", 1))
        assertEquals(0, awaitResult<NXToyResult> { listener -> cart.addCartItem(activity, cartId, items, listener) }.errorCode)
        assertEquals(2, awaitResult<NPGetCartProductCountResult> { listener -> cart.getCartProductCount(activity, cartId, listener) }.result.count)
        val noKey = awaitResult<NXToyResult> { listener -> cart.addCartItem(activity, "", items, listener) }
        assertEquals(NUICartErrorCode.InvalidParameter.rawValue, noKey.errorCode)

        // The cart's page needs the game's ids; its payment goes through the store, unpaid.
        assertEquals("invalid gsid.", awaitResult<NXToyCloseResult> { listener -> cart.showCart(activity, cartId, listener) }.errorDetail)
        NPAccount.getInstance(activity).setGameIdentifiers("gs-1", "char-77", "world-3")
        cart.showCart(activity, cartId, null)
        val webView = shownView(activity, "ShowCart").findViewById<ViewGroup>(R.id.webViewContainer).getChildAt(0) as NUIWebView
        val page = shadowOf(webView.webView)
        assertTrue(page.lastLoadedUrl.contains(Uri.encode("cart?cartId=$cartId&gid=")))
        val bridge = page.getJavascriptInterface("Commerce")
        val payment = """{"params":{"paymentInfo":{"products":[{"productId":"gem_100","quantity":"2"}]}},"callback":"onPaid"}"""
        bridge.javaClass.getMethod("requestPayment", String::class.java).invoke(bridge, Base64.getEncoder().encodeToString(payment.toByteArray()))
        awaitUntil { page.lastEvaluatedJavascript != null }
        val paid = String(Base64.getDecoder().decode(page.lastEvaluatedJavascript.substringAfter("onPaid('").substringBefore("')")))
        assertTrue(paid, paid.startsWith("""{"errorCode":"${NUIGoogleStoreErrorCodeConstants.BillingUnavailable.rawValue}""""))
    }
}
