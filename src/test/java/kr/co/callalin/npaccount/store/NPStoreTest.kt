package kr.co.callalin.npaccount.store

import android.app.Activity
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUISamsungStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreErrorCodeConstants
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PlatformServer
import testutil.awaitResult
import testutil.startedActivity
import testutil.signInAsGuest
import testutil.initialized

/**
 * Through the facade's store: the stamp server says which items may be bought, and a payment
 * ends in Play Billing's absence, unpaid; nobody signed in may not pay. ONE store (without the
 * licence key the stamp server gives none of) and Galaxy Store (the app's storeType) end unpaid too.
 */
@RunWith(RobolectricTestRunner::class)
class NPStoreTest {
    private lateinit var server: PlatformServer
    private lateinit var activity: Activity
    private lateinit var store: NPStore

    @Before
    fun setUp() {
        server = PlatformServer().start()
        activity = startedActivity()
        val account = initialized(activity)
        store = account.store
        store.initializeIAP(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        server.stop()
    }

    @Test
    fun itemsAreCheckedAndAPaymentStaysUnpaid() {
        val pay = { awaitResult<NXToyBillingResult> { listener -> store.requestPayment(activity, NXPPaymentInfo("gem_100"), listener) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, pay().errorCode)

        signInAsGuest(activity)
        val check = { item: String -> awaitResult<NXToyBillingCheckPurchasableItemResult> { listener -> store.checkPurchasableItem(item, listener) } }
        assertEquals(true, check("gem_100").result.item?.isPurchasable)
        assertEquals(false, check("starter_pack").result.item?.isPurchasable)
        assertEquals(NXToyErrorCode.PARAMETER_INVALID_ERR.code, check("").errorCode)

        val payment = pay()
        assertEquals(NUIGoogleStoreErrorCodeConstants.BillingUnavailable.rawValue, payment.errorCode)
        assertEquals(emptyList<Any>(), payment.result.billingTransactions)
    }

    @Test
    fun otherVendorsEndUnpaid() {
        signInAsGuest(activity)
        val storeType = { type: String ->
            shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo.metaData.putString("storeType", type)
            NXPApplicationConfigManager.getInstance().initialize(activity)
            store.initializeIAP(activity)
        }
        try {
            for ((type, error) in mapOf("ONE" to NUIStoreErrorCodeConstants.InitializeFailed.rawValue, "SAMSUNG" to NUISamsungStoreErrorCodeConstants.ServiceUnavailable.rawValue)) {
                storeType(type)
                assertEquals(error, awaitResult<NXToyRequestProductsResult> { listener -> store.requestProduct(activity, listOf("gem_100"), listener) }.errorCode)
                val payment = awaitResult<NXToyBillingResult> { listener -> store.requestPayment(activity, NXPPaymentInfo("gem_100"), listener) }
                assertEquals(error, payment.errorCode)
                assertEquals(emptyList<Any>(), payment.result.billingTransactions)
                assertEquals(emptyList<Any>(), awaitResult<NXToyBillingResult> { listener -> store.restore(activity, null, false, listener) }.result.billingTransactions)
            }
        } finally {
            storeType("GOOGLE")
        }
    }
}
