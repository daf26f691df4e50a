package kr.co.callalin.npaccount.cart

import android.app.Activity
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
 * A6: the signed-in player's cart, with the incart key the sdk-api gives; items need a cart key.
 */
@RunWith(RobolectricTestRunner::class)
class NPCartTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = PlatformServer().start()
        activity = startedActivity()
        val account = initialized(activity)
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
    }
}
