package com.callalin.example

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.provider.Settings
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.ngsm.NgsmDouble
import com.callalin.ngsm.NgsmInt
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.localpush.NUINotification
import com.callalin.platform.ui.localpush.NUINotificationData
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl
import com.callalin.platform.ui.push.NUIPush
import com.callalin.platform.ui.push.NUIPushPolicies
import com.google.firebase.messaging.RemoteMessage
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.inappaccount.NPInAppAccountObserver
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult
import kr.co.callalin.npaccount.push.NPPushPolicies
import kr.co.callalin.npaccount.security.NPNgsFactory
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.npaccount.setting.NPOptions
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.cart.NPCart
import kr.co.callalin.npaccount.cart.NPCartItem
import kr.co.callalin.npaccount.community.NPCommunity
import kr.co.callalin.npaccount.plate.showGameInfo
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult
import kr.co.callalin.npaccount.security.device.result.NPTrustedDeviceStatusResult
import android.graphics.Rect
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.jnisupport.GSWebJNISupport
import kr.co.callalin.npaccount.web.GSInAppWeb
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo
import kr.co.callalin.npaccount.web.result.NXPToyWebResult
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import com.callalin.platform.ui.board.NUIOperate
import kr.co.callalin.npaccount.lorralor.MTKSDK
import app.network.AppTestNetwork
import app.network.SdkState
import app.network.SurveyDataManager
import app.prefs.SessionManager
import kotlinx.coroutines.launch
import io.lorralor.sdk.taltenix.ui.MTKTalteNixActivity
import model.KmmSurveyPack

/**
 * The example host's one screen, as a game's first screen would be: it starts the SDK through its
 * facade and initialises it, then does the job its run names (intent extra "run") and prints what
 * the SDK calls back. The run ends when the screen finishes.
 */
class ExampleActivity : Activity() {
    private lateinit var account: NPAccount
    private var permissionAsks = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        account = NPAccount.getInstance(this)
        val run = intent.getStringExtra(EXTRA_RUN)
        // The batch notice and the arena sign-up's links read the app's theme: the game applies the SDK's resources to it.
        if (run == RUN_NOTICE || run == RUN_MIGRATION) theme.applyStyle(com.callalin.platform.ui.R.style.ToyResource, true)
        if (run !in RUNS) {
            println("[example] no run named $run; runs: ${RUNS.joinToString()}")
            finish()
            return
        }
        if (run == RUN_LIVESTREAM) {
            // Before init the SDK has no livestream connection: the subscription is refused (0).
            println("[example] livestream subscribe before init: ${account.subscribeLivestreamSdkTarget(LIVESTREAM_STREAM)}")
        }
        // security: both libraries on; init's chain starts NGSM for the service, the factory gives NGS-X.
        if (run == RUN_SECURITY) securityOptions(ngsm = true, ngsx = true)
        // lorralor: the game hands the survey module's log lines to its own log; the module signs in with the player.
        if (run == RUN_LORRALOR || run == RUN_COMMANDS || run == RUN_SURVEY || run == RUN_RECORDING) MTKSDK.setLogger { line -> moduleLine(line) }
        account.init(this) { result ->
            println("[example] init: errorCode=${result.errorCode} errorText=${result.errorText}" +
                " maintenance=${result.result.maintenanceData?.let { "${it.startTime}..${it.finishTime}" }}")
            // TOYSERVER_AUTH_NOT_VALID: the SDK is ready and nobody is signed in on this device.
            val ready = result.errorCode == NXToyErrorCode.SUCCESS.code || result.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code
            when {
                !ready -> finish()
                run == RUN_LOGIN || run == RUN_LOGIN_HISTORY || run == RUN_TERMS -> signIn(first = true)
                run == RUN_PERMISSIONS -> askPermissions()
                run == RUN_LOGGING -> sendLogs()
                run == RUN_SDK_KEYS -> sdkKeys(listOf("boara", "incart", "ncoin"))
                run == RUN_TRUSTED_DEVICE -> trustedDevice(signedIn = false)
                run == RUN_LIVESTREAM -> livestream()
                run == RUN_PUSH -> account.login(this) { printSession("login", it); pushPolicies(step = 0) }
                run == RUN_LOCALPUSH -> localPush()
                run == RUN_SECURITY -> account.login(this) { printSession("login", it); security(ngsx = true) }
                run == RUN_EVENT_KEYS -> trackEvents()
                run == RUN_URL_CALL_SETTINGS -> account.login(this) { printSession("login", it); plccInfo(listOf("tab-coupon-shop", " ")) }
                run == RUN_STORE -> store()
                run == RUN_CART -> {
                    account.store.initializeIAP(this)
                    account.login(this) { printSession("login", it); cart() }
                }
                run == RUN_EMAIL -> selectorSignIns("email", left = 4)
                run == RUN_ARENA -> selectorSignIns("arena", left = 3) { arenaDeletion() }
                run == RUN_ARENA_2FA -> selectorSignIns("arena", left = 2)
                // migration: the guest, a legacy user, moves to an arena account, then signs in with it again.
                run == RUN_MIGRATION -> selectorSignIns("migration", left = 2)
                run == RUN_MESSENGER -> account.login(this) { printSession("login", it); messengerInviteBeforeConnecting() }
                run == RUN_IN_APP_ACCOUNT -> account.login(this) { printSession("login", it); inAppAccounts(it as ToyLoginResult) }
                run == RUN_POLICY -> account.login(this) { printSession("login", it); policies(step = 0) }
                run == RUN_FUNDS_SETTLEMENT -> account.login(this) { printSession("login", it); fundsSettlement(left = 3) }
                run == RUN_NXCOM -> nxcomSignIns(step = 0)
                run == RUN_COMMUNITY -> account.login(this) { printSession("login", it); community(emptyMap()) }
                run == RUN_MY_ACCOUNT -> myAccount()
                run == RUN_PLATE -> account.login(this) { printSession("login", it); plate(1) }
                run == RUN_WEB -> account.login(this) { printSession("login", it); webDialog() }
                run == RUN_NOTICE -> account.login(this) { printSession("login", it); batchNotice(listOf(7001L, 42L)) }
                run == RUN_LORRALOR || run == RUN_COMMANDS || run == RUN_SURVEY || run == RUN_RECORDING -> account.login(this) { printSession("login", it) }
                // apptest: the app under test's own screen, which embeds the module's app-test API.
                run == RUN_APPTEST -> startActivity(android.content.Intent(this, AppTestActivity::class.java))
                // interview: the app under test signs its tester in through the module's app-test API and opens an interview question.
                run == RUN_INTERVIEW -> {
                    SdkState.setAppTestUserCode(this, AppTestActivity.TESTER)
                    SdkState.initAppTestServerWith(this, AppTestActivity.PROJECT, "http://127.0.0.1:18480/lorralor", true, false)
                    kotlinx.coroutines.MainScope().launch {
                        val problem = AppTestNetwork.setLogin(AppTestNetwork.callLogIn(mapOf("os" to "android", "sid" to SessionManager.sessionId), null))
                        println("[example] app test: login ${problem ?: "ok"}: user ${SdkState.userId}")
                        openInterview("iq-boss")
                    }
                }
                run in RUNS_WEB_SIGN_IN -> selectorSignIns(run!!, left = 3)
                run == RUN_TURNSTILE -> selectorSignIns("guest", left = 2)
                run == RUN_VERIFY -> account.login(this) { printSession("login", it); verifyParent(left = 2) }
                run == RUN_PRIMARY_PLATFORM -> account.login(this) { printSession("login", it); accountMenus(left = 3) }
                else -> finish()
            }
        }
    }

    /** The login selector, then the account menu; sign-out, and the same device signs in again. */
    private fun signIn(first: Boolean): Unit = account.login(this) { result ->
        printSession("login", result)
        // terms: what the user answered to the service's terms (1 agreed).
        if (intent.getStringExtra(EXTRA_RUN) == RUN_TERMS) println("[example] terms: ${(result as? ToyLoginResult)?.result?.termsAgree?.map { "${it.title}=${it.isAgree}" }}")
        if (result.errorCode != 0 || !first) {
            finish()
        } else {
            account.showAccountMenu(this) { menuResult ->
                println("[example] account menu closed: errorCode=${menuResult.errorCode}")
                account.logout(this) { logoutResult ->
                    printSession("logout", logoutResult)
                    signIn(first = false)
                }
            }
        }
    }

    /** sdkkeys: the SDK's keys by name, one after the other (ncoin is no key of the SDK). */
    private fun sdkKeys(names: List<String>) {
        if (names.isEmpty()) return finish()
        account.getSdkKey(this, names.first()) { result ->
            val error = result.exceptionOrNull() as? NXPError
            println("[example] sdk key ${names.first()}: ${result.getOrNull() ?: "errorCode=${error?.errorCode} errorText=${error?.errorText} errorDetail=${error?.errorDetail}"}")
            sdkKeys(names.drop(1))
        }
    }

    /** trusteddevice: asked before signing in, then again signed in as guest. */
    private fun trustedDevice(signedIn: Boolean) {
        account.validateTrustedDevice { result ->
            println("[example] trusted device (signed in: $signedIn): errorCode=${result.errorCode} errorText=${result.errorText} status=${(result as NPTrustedDeviceStatusResult).result.status}")
            if (signedIn) finish() else account.login(this) { login ->
                printSession("login", login)
                if (login.errorCode == 0) trustedDevice(signedIn = true) else finish()
            }
        }
    }

    /** livestream: subscribed as an SDK target after init, the stream's events reach the listener (two, then the run ends). */
    private fun livestream() {
        println("[example] livestream subscribe: ${account.subscribeLivestreamSdkTarget(LIVESTREAM_STREAM)}")
        var events = 0
        account.registerLivestreamSdkTargetEvent(LIVESTREAM_STREAM) { event ->
            println("[example] livestream event: ${event.result.eventName} ${event.result.body}")
            if (++events == 2) finish()
        }
    }

    private fun printSession(call: String, result: NXToyResult) {
        val session = NXToySessionManager.getInstance().validSession
        println("[example] $call: errorCode=${result.errorCode} errorText=${result.errorText}" +
            " userId=${session?.userId} token=${session?.nptoken}")
    }

    /**
     * The camera and the microphone, with the SDK's explanation first. Asked three times: the
     * player declines the explanation, then grants one and denies the other, and the third ask
     * (no explanation for a permission denied before) ends in the app's settings.
     */
    private fun askPermissions() {
        permissionAsks++
        val info = NPRequestPermissionInfo("Voice chat and profile photo").apply {
            addPermission(Manifest.permission.CAMERA, "to take your profile photo")
            addPermission(Manifest.permission.RECORD_AUDIO, "to talk to your team")
        }
        account.requestPermissions(this, info, REQUEST_PERMISSIONS) { _, permissions, grantResults ->
            println("[example] permissions (ask $permissionAsks): " + permissions.indices.joinToString {
                permissions[it].substringAfterLast('.') + "=" + if (grantResults[it] == PackageManager.PERMISSION_GRANTED) "granted" else "denied"
            })
            when {
                grantResults.all { it == PackageManager.PERMISSION_GRANTED } -> finish()
                permissionAsks < 3 -> askPermissions()
                else -> startActivityForResult(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)), REQUEST_PERMISSIONS
                )
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The survey module gets the permission results too, as it gets the activity results.
        MTKSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        account.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @Deprecated("The SDK reads the permissions again when the player returns from the settings.")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // survey: the survey screen's answer, the completion the module's server made.
        if (requestCode == REQUEST_SURVEY) {
            println("[example] survey closed: resultCode=$resultCode completion=${data?.getStringExtra("surveyCompletionId")} pack=${data?.getStringExtra("surveyPackId")}")
            return finish()
        }
        // interview: the answer the screen gives back; after the first question the game opens the next.
        if (requestCode == REQUEST_INTERVIEW) {
            println("[example] interview question closed: resultCode=$resultCode answer=${data?.getSerializableExtra("interview_result_answer")} type=${data?.getStringExtra("interview_result_type")}")
            return if (++interviewAnswers == 1) openInterview("iq-again") else finish()
        }
        // recording: the module's screen-capture request is answered to the module too.
        MTKSDK.onActivityResult(this, requestCode, resultCode, data)
        account.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Two custom logs of the game and one without a type, each with the analytics engine's answer.
     */
    private fun sendLogs() {
        // The game asks for the analytics engine's short sending period.
        NXPNXLog.restartLogSender()
        val logs = listOf("StageClear" to "{\"stage\":3,\"score\":1200}", "ItemBought" to "{\"item\":\"sword\"}", null to "{}")
        logs.forEachIndexed { index, (type, data) ->
            NXPNXLog.sendNXLog(type, data) { result ->
                println("[example] analytics log $type: $result")
                if (index == logs.lastIndex) runOnUiThread { finish() }
            }
        }
    }

    // --- Run "push": the tokens and messages are handed in as the game's messaging
    // service (FirebaseMessagingService) forwards them; the policies through NUIPush.

    /** Each token the messaging service hands in reaches the push server (NUIPush registration). */
    private fun pushTokens(tokens: List<String>): Unit = NUIPush.instance.registerPush(this, tokens.first()) { error ->
        println("[example] push token ${tokens.first()} registered: errorCode=${error.code} ${error.message}")
        if (tokens.size > 1) pushTokens(tokens.drop(1)) else pushPolicies(step = 1)
    }

    /**
     * Step 0 reads the policies before a token is in (the push server knows no such user); then
     * read, set night push alone (refused: ad push is off), set both, read again.
     */
    private fun pushPolicies(step: Int) {
        val next = { error: NUIError?, policies: NUIPushPolicies? ->
            println("[example] push policy ${if (step % 3 == 1 || step == 0) "get" else "set"}: errorCode=${error?.code ?: 0} ${error?.message.orEmpty()}" +
                (policies?.let { " ad=${it.adPolicy?.enable} night=${it.nightPolicy?.enable}" } ?: ""))
            when (step) {
                0 -> pushTokens(listOf("fcm-token-1", "fcm-token-2"))
                4 -> pushMessages()
                else -> pushPolicies(step + 1)
            }
        }
        when (step) {
            0, 1, 4 -> NUIPush.instance.getPolicy(this, next)
            else -> NUIPush.instance.setPolicy(this, NUIPushPolicies().apply {
                if (step == 3) setEnableAdPolicy(true)
                setEnableNightPolicy(true)
            }) { next(it, null) }
        }
    }

    /**
     * One message of another sender, then two of the push server, each once the one before shows
     * (the SDK posts them off the main thread); then the notifications shown.
     */
    private fun pushMessages(i: Int = 0) {
        val (body, sender) = listOf("Not from the push server" to null, "Raid at nine" to "1", "Double drops tonight" to "1")[i]
        val data = Bundle().apply {
            putString("google.message_id", "m$i")
            putString("pushId", "p$i")
            putString("title", "Game news ${i + 1}")
            putString("body", body)
            putString("foreground", "1")
            sender?.let { putString("senderNPSN", it) }
        }
        NUIBaseFcmMessagingServiceImpl().onMessageReceived(this, RemoteMessage(data))
        if (i < 2) printNotifications("push", shown = i, print = false) { pushMessages(i + 1) }
        else printNotifications("push", shown = 2) { }
    }

    /** A tapped notification brings the game back with its intent, which the SDK reads as the game starts again. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    // --- Run "localpush": a local push scheduled five seconds on fires through the alarm.
    private fun localPush() {
        val notification = NUINotification()
        notification.initLocalPush(this, "kr.co.callalin.npaccount.push.NPFcmMessagingService")
        notification.dispatch(this, listOf(
            NUINotificationData(7, "Energy full", "Your energy is full again", "{}", NUINotificationData.NXPLocalNotificationTime(sec = 5), pushType = NUINotificationData.LOCAL_PUSH_TYPE_AFTER),
            NUINotificationData(8, "Daily reward", "Come back for your reward", "{}", NUINotificationData.NXPLocalNotificationTime(sec = 5), pushType = NUINotificationData.LOCAL_PUSH_TYPE_AFTER),
            NUINotificationData(9, "Guild war", "The guild war starts soon", "{}", NUINotificationData.NXPLocalNotificationTime(sec = 6), pushType = NUINotificationData.LOCAL_PUSH_TYPE_AFTER),
        ))
        notification.cancel(this, 8)
        // Not JSON: the service can't read it and schedules nothing.
        notification.dispatch(this, "energy full in 5 s")
        printNotifications("localpush", shown = 2) { finish() }
    }

    // --- Run "store": NPStore, with the player signed in as guest. Play Billing (or ONE
    // store or Galaxy Store, -Dexample.store) has no store on this machine, so nothing is paid.

    /** The store set up, then the player signs in; products, the purchasable-item check, a payment and a restore. */
    private fun store() {
        account.store.initializeIAP(this)
        account.login(this) { login ->
            printSession("login", login)
            // no_such_item is no product of the game.
            account.store.requestProduct(this, listOf("gem_100", "gem_500", "no_such_item")) { products ->
                println("[example] store products: errorCode=${products.errorCode} errorText=${products.errorText}" +
                    products.result.products.joinToString("") { " ${it.productId}=${it.localizedPrice}" })
                checkItems(listOf("gem_100", "starter_pack", "no_such_item", ""))
            }
        }
    }

    /** Whether each item may be bought (the empty code is the game's slip); then a payment. */
    private fun checkItems(itemCodes: List<String>) {
        if (itemCodes.isEmpty()) return account.store.requestPayment(this, NXPPaymentInfo("gem_100")) { payment ->
            println("[example] store payment gem_100: ${billing(payment)}")
            account.store.restore(this, null, false) { restore ->
                println("[example] store restore: ${billing(restore)}")
                storeScreens()
            }
        }
        account.store.checkPurchasableItem(itemCodes.first()) { result ->
            println("[example] store item \"${itemCodes.first()}\": errorCode=${result.errorCode} errorText=${result.errorText}" +
                " purchasable=${result.result.item?.isPurchasable}")
            checkItems(itemCodes.drop(1))
        }
    }

    /**
     * The store's own screens, which the SDK opens and answers nothing to: the review, the
     * subscriptions (one and all) and the payment methods; and the notice of purchases made
     * outside the game (none can be, with no store here).
     */
    private fun storeScreens() {
        account.store.setOutOfAppPurchaseObserver(this) { println("[example] store: a purchase was made outside the game") }
        account.store.requestStoreReview(this)
        account.store.openSubscriptionManagement(this, "vip_monthly")
        account.store.openSubscriptionManagement(this, null)
        account.store.openPaymentMethodsManagement(this)
        println("[example] store: review, subscriptions and payment methods asked")
        finish()
    }

    private fun billing(result: NXToyBillingResult) = "errorCode=${result.errorCode} errorText=${result.errorText}" +
        result.result.billingTransactions.joinToString("") { " [${it.products.joinToString { p -> p.productId }} ${it.state} ${it.error.code}]" }

    // --- Run "cart": the web cart (NPCart) of the signed-in player.

    /** The player's cart of the default shop, two items added and counted; items added without a cart key. */
    private fun cart() {
        val cart = NPCart()
        cart.initCart(this) { init ->
            println("[example] cart init: errorCode=${init.errorCode} errorText=${init.errorText} cartId=${init.result.cartId}")
            val items = listOf(NPCartItem("gem_100", 2), NPCartItem("gem_500", 1))
            cart.addCartItem(this, init.result.cartId, items) { added ->
                println("[example] cart add gem_100 x2, gem_500 x1: errorCode=${added.errorCode}")
                cart.getCartProductCount(this, init.result.cartId) { count ->
                    println("[example] cart count: errorCode=${count.errorCode} count=${count.result.count}")
                    cart.addCartItem(this, "", items) { noCart ->
                        println("[example] cart add without a cart key: errorCode=${noCart.errorCode} errorText=${noCart.errorText} errorDetail=${noCart.errorDetail}")
                        showCart(cart, init.result.cartId, identified = false)
                    }
                }
            }
        }
    }

    /**
     * The cart's web page; shown before the game has named the player's server, character and
     * world it is refused, then the player buys the cart on the page (unpaid) and closes it.
     */
    private fun showCart(cart: NPCart, cartId: String, identified: Boolean): Unit = cart.showCart(this, cartId) { closed ->
        println("[example] cart page closed: screen=${closed.screenName} errorCode=${closed.errorCode} errorText=${closed.errorText} errorDetail=${closed.errorDetail}")
        if (identified) return@showCart finish()
        account.setGameIdentifiers("gs-1", "char-77", "world-3")
        showCart(cart, cartId, identified = true)
    }

    // --- Run "community": the player's community (NPCommunity) and its new posts; then the
    // game opens it at a board the community doesn't hold.
    private fun community(meta: Map<String, String>): Unit = NPCommunity.showCommunity(this, meta,
        { banner -> println("[example] community banner for the game: $banner") },
        { close ->
            println("[example] community closed: screen=${close.screenName} requestTag=${close.requestTag}")
            NPCommunity.getCommunityAlarmInfo(this) { alarm ->
                println("[example] community new posts: errorCode=${alarm.errorCode} newRecordNum=${alarm.result.newRecordNum}")
                community(mapOf("boardId" to "999"))
            }
        },
        { failed ->
            println("[example] community failed: errorCode=${failed.errorCode} errorText=${failed.errorText} errorDetail=${failed.errorDetail}")
            finish()
        })

    // --- Run "myaccount": the base plate's stand-alone screens. Before sign-in "my
    // account" shows nothing; signed in with e-mail the game opens the game info, the terms list and
    // my account (the player closes each, then leaves the game).
    private fun myAccount() {
        account.showMyAccount(this, "My account")
        println("[example] my account before sign-in: ${fragmentManager.findFragmentByTag("NPUserInfoDialog") ?: "nothing shown"}")
        account.login(this) {
            printSession("login", it)
            showGameInfo(this)
            account.showTermsList(this, "Terms and policies")
            account.showMyAccount(this, "My account")
        }
    }

    // --- Run "plate": the base plate of group 1; the player opens two recipes' screens,
    // then the daily reward (its meta closes the plate); the plate of group 99, which the console
    // hasn't, shows its error.
    private var plate99Opened = false
    private fun plate(group: Int): Unit = account.showPlate(this, group, emptyMap()) { result ->
        println("[example] plate: errorCode=${result.errorCode} errorText=${result.errorText} requestTag=${result.requestTag}" +
            ((result as? NXToyPlateActionPerformedResult)?.let { " meta=${it.result}" } ?: ""))
        // Plate 99 opens once, after plate 1 has closed (a meta dismisses it first, or its close).
        val closed = result is NXToyPlateActionPerformedResult || result.requestTag == NXToyRequestTag.PlateClosed.value
        if (group != 1) finish() else if (closed && !plate99Opened) { plate99Opened = true; plate(99) }
    }

    /** Once the SDK has posted the notifications (it does so off the main thread), print them. */
    // --- Run "web": the web dialog (NPAccount.showWeb), then the in-app web
    // (GSInAppWeb) with its margins, listeners, a scheme action of the page and close, then the
    // in-app web as an engine drives it (GSWebJNISupport), first with an empty request. The second
    // page of the web dialog, the game's inquiry, takes a screenshot file.
    private fun webDialog(page: String = "notice/event"): Unit = account.showWeb(this, NXPWebInfo(PAGE + page).apply { setTitleBar(true) }) { close ->
        println("[example] web dialog closed: screen=${close.screenName} requestTag=${close.requestTag}")
        if (page == "notice/event") return@showWeb webDialog("support/inquiry?game=example")
        val web = GSInAppWeb(Rect(0, 0, 0, 0), "shop")
        web.setMarginSetting(Rect(0, 64, 0, 0))
        val print = { event: String -> { result: NXPToyWebResult -> println("[example] in-app web $event: ${result.result.url}") } }
        web.setOnStartedLoadingListener(print("started"))
        web.setOnFinishedLoadingListener(print("finished"))
        web.setOnCloseListener { println("[example] in-app web closed: screen=${it.screenName} requestTag=${it.requestTag}"); engineWeb() }
        web.show(this, GSInAppWebRequestInfo(PAGE + "shop/main").apply {
            schemeActions["mygame://"] = { scheme, data ->
                println("[example] scheme action $scheme: $data")
                if (data.isEmpty()) web.close() else web.load(PAGE + "shop/item?$data")
            }
        })
    }

    private fun engineWeb() {
        val web = GSWebJNISupport.create("""{"margins":{"left":0,"top":0,"right":0,"bottom":0},"tag":"engine"}""")
        println("[example] engine web settings: ${GSWebJNISupport.getWebSettings(web)}")
        GSWebJNISupport.setCloseListener(web) { println("[example] engine web closed: screen=${it.screenName}"); finish() }
        // The blank page of the empty request: the engine sends its request again.
        GSWebJNISupport.setOnFinishedLoadingListener(web) { finished ->
            println("[example] engine web finished: ${finished?.result?.url}")
            if (finished?.result?.url == "about:blank") window.decorView.post {
                GSWebJNISupport.loadRequest(web, """{"url":"${PAGE}engine/lobby","schemeActions":{"mygame://":null}}""") { action, param ->
                    println("[example] engine scheme action $action: $param")
                    GSWebJNISupport.close(web)
                }
            }
        }
        GSWebJNISupport.showWithRequest(web, this, "", null)
    }

    // --- Run "notice": whether the communities have batch notices, the batch notice
    // (NUIOperate), then consent popups of three placements and the consent list.
    private fun batchNotice(communityIds: List<Long>) {
        if (communityIds.isEmpty()) return NUIOperate.showBatchNotice(this) { requestTag, screen ->
            println("[example] batch notice closed: screen=$screen requestTag=$requestTag")
            consentPopups(listOf("consent-event-push", "consent-event-push", "event-banner"))
        }
        NUIOperate.fetchBatchNotice(communityIds.first(), object : NXPNetworkCallback<NXPExistBatchNoticeResponse> {
            override fun onSuccess(response: NXPExistBatchNoticeResponse) {
                println("[example] batch notice of community ${communityIds.first()}: isExist=${response.result.isExist}")
                batchNotice(communityIds.drop(1))
            }

            override fun onFailure(nxpError: NXPError) {
                println("[example] batch notice failed: ${nxpError.errorCode} ${nxpError.errorText}")
                batchNotice(communityIds.drop(1))
            }
        })
    }

    private fun consentPopups(placements: List<String>) {
        if (placements.isEmpty()) return NUIOperate.showUserConsentList(this, "Consents", CONSENT_LIST)
        NUIOperate.showUserConsentPopup(this, placements.first(), { status, agreedAt ->
            println("[example] consent ${placements.first()}: status=$status agreedAt=${agreedAt.isNotEmpty()}")
            consentPopups(placements.drop(1))
        }, { error ->
            println("[example] consent ${placements.first()} failed: ${error.code} ${error.message}")
            consentPopups(placements.drop(1))
        })
    }

    private fun printNotifications(run: String, shown: Int, print: Boolean = true, then: () -> Unit) = Thread {
        val manager = getSystemService(NotificationManager::class.java)
        // The pushes, without the summary of their group.
        val pushes = { manager.activeNotifications.filter { it.notification.flags and Notification.FLAG_GROUP_SUMMARY == 0 } }
        while (pushes().size < shown) Thread.sleep(500)
        runOnUiThread {
            if (print) pushes().sortedBy { it.id }.forEach {
                println("[example] $run notification ${it.id}: ${it.notification.extras.getString(Notification.EXTRA_TITLE)}" +
                    " / ${it.notification.extras.getCharSequence(Notification.EXTRA_TEXT)}")
            }
            then()
        }
    }.start()

    // --- Run "security": the game security NPNgsFactory gives for the options, NGS-X
    // first, then NGSM with two secure values; the run hands the detections in.

    private fun securityOptions(ngsm: Boolean, ngsx: Boolean) =
        NPOptionManager.getInstance().setOptions(NPOptions().apply { isNgsmEnabled = ngsm; isNgsxEnabled = ngsx })

    /** Initialise and run it for the signed-in user, its token; NGS-X's detection turns to NGSM. */
    private fun security(ngsx: Boolean) {
        val security = NPNgsFactory.createNexonGameSecurity() ?: return finish()
        val name = security.javaClass.simpleName
        val print = { call: String -> { ok: Boolean, code: Int, message: String -> println("[example] $name $call: ok=$ok code=$code $message") } }
        val session = NXToySessionManager.getInstance().session
        // No service 0: NGSM checks the id.
        if (!ngsx) security.initialize(this, 0, print("initialize service 0"))
        security.initialize(this, SECURITY_SERVICE_ID, print("initialize service $SECURITY_SERVICE_ID"))
        security.run(session.npaCode, session.userId, print("run"))
        security.getNgsToken(applicationContext) {
            println("[example] $name token: errorCode=${it.errorCode} ${it.errorDetail.orEmpty()} token=${it.result.ngsmToken}")
        }
        if (!ngsx) return secureValues()
        security.setNgsDetect { result ->
            println("[example] $name detected: ${result.result.ngsInfo}")
            securityOptions(ngsm = true, ngsx = false)
            security(ngsx = false)
        }
    }

    /** Two values the library keeps: gold (100, +50, -30) and a speed (1.5, +0.25). */
    private fun secureValues() {
        val gold = NgsmInt().apply { setData(100); addData(50); subData(30) }
        val speed = NgsmDouble().apply { setData(1.5); addData(0.25) }
        println("[example] secure values read back: gold=${gold.data} speed=${speed.data}")
    }

    /**
     * Two of the game's events by their titles, and one title the service has no key for; each
     * marketing tool the service uses gets the events under its own key.
     */
    private fun trackEvents() {
        NUIEventKeys.trackingEvent(applicationContext, "Tutorial", mapOf("step" to 3))
        NUIEventKeys.trackingEvent(applicationContext, "LevelUp", mapOf("level" to 10, "class" to "mage"))
        NUIEventKeys.trackingEvent(applicationContext, "Dance", mapOf("moves" to 2))
        println("[example] event keys: tracked Tutorial, LevelUp and Dance")
        finish()
    }

    // --- Run "urlcallsettings": the placements' links are fetched (once with a blank
    // id, which the SDK refuses), then each is opened; the last id has no setting on the console.
    private fun plccInfo(placementIds: List<String>): Unit = account.getPLCCInfo(this, placementIds) { result ->
        println("[example] plcc info $placementIds: errorCode=${result.errorCode} errorText=${result.errorText}")
        result.result.urlCallSettings.forEach { println("[example] plcc ${it.placementId}: type=${it.type} url=${it.url}") }
        if (placementIds.any { it.isBlank() }) plccInfo(listOf("tab-coupon-shop", "browser-official-site", "event-banner"))
        else showPlcc(listOf("browser-official-site", "tab-coupon-shop", "event-banner"))
    }

    private fun showPlcc(placementIds: List<String>) {
        if (placementIds.isEmpty()) return finish()
        account.showPLCC(this, placementIds.first()) { result ->
            println("[example] plcc ${placementIds.first()} shown: errorCode=${result.errorCode} errorText=${result.errorText}")
            showPlcc(placementIds.drop(1))
        }
    }

    /** email, arena, line: sign-ins from the login selector (the user takes the provider), each signed out again. */
    private fun selectorSignIns(provider: String, left: Int, then: () -> Unit = { finish() }): Unit = account.login(this) { result ->
        printSession("$provider login", result)
        if (result.errorCode != 0) return@login finish()
        account.logout(this) { logout ->
            printSession("logout", logout)
            if (left > 1) selectorSignIns(provider, left - 1, then) else then()
        }
    }

    /** arena: a user signs in and deletes the account (cancelled once), then can't sign in again. */
    private fun arenaDeletion(): Unit = account.login(this) { login ->
        printSession("arena login", login)
        if (login.errorCode != 0) return@login finish()
        account.deleteAccount(this) { cancelled ->
            printSession("delete account", cancelled)
            account.deleteAccount(this) { deleted ->
                printSession("delete account", deleted)
                account.login(this) { printSession("arena login", it); finish() }
            }
        }
    }

    // --- Run "inappaccount": the guest is kept on the device, the user signs in anew
    // with the messenger (kept by the migration), changes back to the guest (and once more to the
    // account in use), removes the messenger user and, once, the signed-in one.
    private val inAppObserver = NPInAppAccountObserver { list ->
        println("[example] in-app accounts changed: ${list.joinToString { "${it.guid} (login type ${it.loginType})" }}")
    }

    private fun inAppAccounts(guest: ToyLoginResult) {
        val accounts = account.inAppAccount
        accounts.addInAppAccountChangeObserver(inAppObserver)
        println("[example] in-app accounts: room for one more=${accounts.checkCacheable()}")
        accounts.saveInAppAccountCache()
        accounts.clearCurrentUser()
        println("[example] current user cleared: signed in=${NXToySessionManager.getInstance().validSession != null}")
        account.loginWithType(this, NXToyLoginType.LoginTypeKakao.value) { login ->
            printSession("messenger login", login)
            val messenger = (login as ToyLoginResult).result.guid
            accounts.migrateCurrentUserToInAppAccountCache()
            accounts.getInAppAccountInfoList().forEach {
                println("[example] kept: guid=${it.guid} loginType=${it.loginType} platformUserID=${it.platformUserID} token=${it.npToken}")
            }
            changeInAppAccount(guest.result.guid, then = {
                changeInAppAccount(guest.result.guid, then = {
                    println("[example] remove $messenger: ${accounts.removeInAppAccountInfo(messenger)}")
                    println("[example] remove ${guest.result.guid} (signed in): ${accounts.removeInAppAccountInfo(guest.result.guid)}")
                    println("[example] kept: ${accounts.getInAppAccountInfoList().map { it.guid }}")
                    finish()
                })
            })
        }
    }

    private fun changeInAppAccount(guid: String, then: () -> Unit) = account.changeInAppAccount(this, guid) { result ->
        printSession("change to $guid", result)
        then()
    }

    // --- Run "messenger": the messenger's social calls (NXPKakaoSocialManager); the
    // messenger app is played by the run (its account, friends and the friend picked).
    private val messenger get() = NXPKakaoSocialManager.getInstance()

    /** The guest invites before any messenger account is connected, then signs in with the messenger. */
    private fun messengerInviteBeforeConnecting() = messenger.sendInviteMessage(this, "Join my guild", mapOf("guild" to "guild-42")) { invite ->
        println("[example] messenger invite before connecting: errorCode=${invite.errorCode} errorText=${invite.errorText}")
        account.logout(this) {
            account.loginWithType(this, NXToyLoginType.LoginTypeKakao.value) { login ->
                printSession("messenger login", login)
                messenger.connect(this) { connected ->
                    println("[example] messenger connect: errorCode=${connected.errorCode} playerId=${connected.result.playerId} memberKey=${connected.result.memberKey}")
                    messengerStatus { messengerFriends() }
                }
            }
        }
    }

    private fun messengerStatus(then: () -> Unit) = messenger.getConnectionStatus(this) { status ->
        println("[example] messenger status: errorCode=${status.errorCode} connected=${status.result.isConnected}")
        then()
    }

    /** Two friends, an invite to the one the user picks, a guild chat, the messenger disconnected and connected again. */
    private fun messengerFriends() = messenger.getFriends(this) { friends ->
        println("[example] messenger friends: errorCode=${friends.errorCode} " +
            friends.result.friends.orEmpty().joinToString { "${it.nickname} (${it.playerId}, npsn ${it.npsn})" })
        messenger.sendInviteMessage(this, "Join my guild", mapOf("guild" to "guild-42")) { invite ->
            println("[example] messenger invite: errorCode=${invite.errorCode} errorText=${invite.errorText}")
            val friend = friends.result.friends.orEmpty().firstOrNull()?.memberKey.orEmpty()
            messenger.createGuildChat(this, "guild-42", friend, "Welcome to guild 42", null, "Mina", null, null) { chat ->
                println("[example] messenger guild chat guild-42: errorCode=${chat.errorCode} errorText=${chat.errorText}")
                messenger.disconnect(this) { disconnected ->
                    println("[example] messenger disconnect: errorCode=${disconnected.errorCode}")
                    messengerStatus {
                        // Connected again: the messenger's sign-in, then its player linked to the user.
                        messenger.connect(this) { connected ->
                            println("[example] messenger connect again: errorCode=${connected.errorCode} playerId=${connected.result.playerId} npsn=${connected.result.npsn}")
                            messengerStatus { finish() }
                        }
                    }
                }
            }
        }
    }

    // --- Run "policy": the player's policies through the facade (NXPPolicyManager).

    /**
     * The messaging service hands in the device's push token (the push server then knows the
     * player); push policies read, night push set alone (refused: ad push is off), ad and night
     * push set on and read back; the ad text messages agreed to (asked twice: the player declines
     * the phone permission's notice once) and read back; the open API policy on and read back;
     * the settings screen, where the player turns ad push off; the push policies read once more.
     */
    private fun policies(step: Int) {
        val next = { name: String, result: NXToyResult ->
            val push = (result as? NXToyGetPushPolicyResult)?.result?.policies
            println("[example] policy $name: errorCode=${result.errorCode} ${result.errorText}" +
                (push?.let { " ad=${it.adPolicy?.enable} night=${it.nightPolicy?.enable}" } ?: ""))
            policies(step + 1)
        }
        when (step) {
            0 -> NUIPush.instance.registerPush(this, "fcm-token-policy") { policies(step + 1) }
            1, 4, 11 -> account.getPushPolicy(this) { next("get push", it) }
            2 -> account.setPushPolicy(this, NPPushPolicies().apply { setEnableNightPolicy(true) }) { next("set night push alone", it) }
            3 -> account.setPushPolicy(this, NPPushPolicies().apply { setEnableAdPolicy(true); setEnableNightPolicy(true) }) { next("set ad + night push", it) }
            5, 6 -> account.setAdMessagePolicy(this, true) { next("set ad messages on", it) }
            7 -> account.getAdMessagePolicy(this) {
                println("[example] policy get ad messages: errorCode=${it.errorCode} name=${it.result.name} enable=${it.result.enable}")
                policies(step + 1)
            }
            8 -> account.openApiPolicy.setPolicy(this, true) { next("set open API on", it) }
            9 -> account.openApiPolicy.getPolicy(this) {
                println("[example] policy get open API: errorCode=${it.errorCode} state=${it.result?.state}")
                policies(step + 1)
            }
            10 -> account.showPolicySettings(this) { next("settings closed", it) }
            else -> finish()
        }
    }

    /**
     * fundssettlement: the player buys a gem pack three times, each after the SDK's funds-settlement
     * check (the player's birth; the stand-in's age of majority is 18): as a minor whose parent
     * doesn't agree, as an adult, then with the birth already confirmed.
     */
    private fun fundsSettlement(left: Int) {
        if (left == 0) return finish()
        account.showFundsSettlement(this, "Gem pack", "1,200 JPY", "gem_100") { result ->
            println("[example] funds settlement: errorCode=${result.errorCode} errorText=${result.errorText}")
            fundsSettlement(left - 1)
        }
    }

    /**
     * nxcom: sign-ins from the login selector (the user takes nxcom); the first member signs out,
     * the second deletes the account (NPAccount.deleteAccount) and then tries to sign in again.
     */
    private fun nxcomSignIns(step: Int): Unit = account.login(this) { result ->
        printSession("nxcom login", result)
        when {
            step == 2 || result.errorCode != 0 -> finish()
            step == 0 -> account.logout(this) { printSession("logout", it); nxcomSignIns(step = 1) }
            else -> account.deleteAccount(this) { deleted ->
                printSession("delete account", deleted)
                nxcomSignIns(step = 2)
            }
        }
    }

    /**
     * verify: the parent's identity verification; the guest is refused, so the player signs in
     * with Naver, and the parent verifies on the page once and closes it the second time.
     */
    private fun verifyParent(left: Int): Unit = account.verifyParentalIdentity(this) { result ->
        println("[example] verify parental identity: errorCode=${result.errorCode} errorText=${result.errorText}" +
            " iivKey=${(result as NPVerifyParentalIdentityResult).result.iivKey}")
        when {
            left == 0 -> finish()
            NXToySessionManager.getInstance().session.type == NXToyLoginType.LoginTypeGuest.value -> account.logout(this) {
                account.loginWithType(this, NXToyLoginType.LoginTypeNaver.value) { printSession("naver login", it); verifyParent(left - 1) }
            }
            else -> verifyParent(left - 1)
        }
    }

    /** primaryplatform: the account menu, where the player changes to a Naver account, three times. */
    private fun accountMenus(left: Int): Unit = account.showAccountMenu(this) { result ->
        printSession("account menu", result)
        if (left > 1) accountMenus(left - 1) else finish()
    }

    private val moduleLines = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** lorralor: a line of the survey module's log; once it holds the commands of the sign-in, the game logs. */
    private fun moduleLine(line: String) {
        println("[example] survey module: $line")
        moduleLines.add(line)
        if (intent.getStringExtra(EXTRA_RUN) == RUN_RECORDING) return recordingLine(line)
        if (line.startsWith("usertest: login commands")) runOnUiThread { if (intent.getStringExtra(EXTRA_RUN) == RUN_COMMANDS) commandLogs() else if (intent.getStringExtra(EXTRA_RUN) == RUN_SURVEY) openSurvey() else gameLogs() }
    }

    /**
     * lorralor: the game's log lines reach the module (MTKSDK.handleNXLog): a cleared stage 5, which
     * a command's filter asks for (stage 3 or more), and a cleared stage 1, which none does; a
     * second later the dispatches are counted. The player signs out and clears stage 5 again.
     */
    private fun gameLogs(signedOut: Boolean = false) {
        val logs = if (signedOut) GAME_LOGS.take(1) else GAME_LOGS
        logs.forEach { println("[example] game log: $it"); MTKSDK.handleNXLog(it) }
        Thread {
            Thread.sleep(1000)
            runOnUiThread {
                println("[example] dispatched ${moduleLines.count { it.startsWith("usertest: invoked") }} action(s)" + if (signedOut) " in all, none after sign-out" else "")
                if (signedOut) finish() else account.logout(this) { printSession("logout", it); gameLogs(signedOut = true) }
            }
        }.start()
    }

    /**
     * commands: the game's log lines that trigger the commands' actions: a boss fight (the capture
     * of its 3 s, uploaded 3 s on), a cleared stage 6 (the survey: its pack, then the survey screen
     * started) and a cleared stage 2, which no filter asks for; six seconds on the player signs out.
     */
    private fun commandLogs() {
        COMMAND_LOGS.forEach { println("[example] game log: $it"); MTKSDK.handleNXLog(it) }
        Thread {
            Thread.sleep(6000)
            runOnUiThread { account.logout(this) { printSession("logout", it); finish() } }
        }.start()
    }

    /**
     * survey: the module signed in, the game opens the survey screen for the pack the module holds
     * (set here as the module's in-app survey would set it: scrolled, going back allowed).
     */
    private fun openSurvey() {
        SurveyDataManager.setSurveyPack(KmmSurveyPack(title = "Play survey", surveyScrollType = "verticalScroll", allowPrev = true).apply { objectId = "pack-1" })
        val pack = SurveyDataManager.currentSurveyPack!!
        println("[example] opens survey ${pack.objectId} \"${pack.title}\"")
        startActivityForResult(MTKTalteNixActivity.getIntent(this, pack.packType, surveyPackId = pack.objectId, scrollType = pack.scrollType), REQUEST_SURVEY)
    }

    private var interviewAnswers = 0

    /** interview: the tester signed in, the app opens the interview question its moderator handed it (by objectId). */
    private fun openInterview(questionId: String) {
        println("[example] opens interview question $questionId")
        startActivityForResult(MTKTalteNixActivity.getIntent(this, "interview", surveyQuestionId = questionId, scrollType = app.model.ScrollType.VERTICAL_SCROLL), REQUEST_INTERVIEW)
    }

    private var streams = 0

    /**
     * recording: signed in, the game logs a PvP match's start, which the stream command's filter
     * asks for; when the module says the stream finished, the player signs out and in again (the
     * command runs once per sign-in) and the match starts again, three times in all.
     */
    private fun recordingLine(line: String) {
        if (line.startsWith("usertest: login commands")) runOnUiThread {
            println("[example] game log: $PVP_LOG")
            MTKSDK.handleNXLog(PVP_LOG)
        }
        if (!line.startsWith("lorralor: Recording Finished")) return
        runOnUiThread {
            if (++streams == 3) return@runOnUiThread finish()
            account.logout(this) { printSession("logout", it); account.login(this) { printSession("login", it) } }
        }
    }

    companion object {
        const val EXTRA_RUN = "run"
        const val RUN_RECORDING = "recording"
        const val PVP_LOG = """{"type":"pvp_start","pvp_start":{"map":"arena"}}"""
        const val RUN_COMMANDS = "commands"
        val COMMAND_LOGS = listOf("""{"type":"boss_fight","boss_fight":{"boss":"golem"}}""",
            """{"type":"stage_clear","stage_clear":{"stage":6}}""", """{"type":"stage_clear","stage_clear":{"stage":2}}""")
        const val RUN_SURVEY = "survey"
        private const val REQUEST_SURVEY = 8
        const val RUN_INTERVIEW = "interview"
        private const val REQUEST_INTERVIEW = 9
        const val RUN_LORRALOR = "lorralor"
        const val RUN_APPTEST = "apptest"
        val GAME_LOGS = listOf("""{"type":"stage_clear","stage_clear":{"stage":5}}""", """{"type":"stage_clear","stage_clear":{"stage":1}}""")
        const val RUN_INIT = "init"
        const val RUN_LOGIN = "login"
        const val RUN_LOGIN_HISTORY = "loginhistory"
        const val RUN_PERMISSIONS = "permissions"
        const val RUN_LOGGING = "logging"
        private const val REQUEST_PERMISSIONS = 7
        const val RUN_SDK_KEYS = "sdkkeys"
        const val RUN_TRUSTED_DEVICE = "trusteddevice"
        const val RUN_LIVESTREAM = "livestream"
        const val RUN_PUSH = "push"
        const val RUN_LOCALPUSH = "localpush"
        const val RUN_STORE = "store"
        const val RUN_CART = "cart"
        const val LIVESTREAM_STREAM = "example-notice"
        const val RUN_SECURITY = "security"
        const val RUN_EVENT_KEYS = "eventkeys"
        private const val SECURITY_SERVICE_ID = 1000
        const val RUN_URL_CALL_SETTINGS = "urlcallsettings"
        const val RUN_EMAIL = "email"
        const val RUN_ARENA = "arena"
        const val RUN_ARENA_2FA = "arena2fa"
        const val RUN_MIGRATION = "migration"
        const val RUN_IN_APP_ACCOUNT = "inappaccount"
        const val RUN_MESSENGER = "messenger"
        const val RUN_POLICY = "policy"
        const val RUN_NXCOM = "nxcom"
        const val RUN_COMMUNITY = "community"
        const val RUN_MY_ACCOUNT = "myaccount"
        const val RUN_PLATE = "plate"
        const val RUN_TERMS = "terms"
        const val RUN_FUNDS_SETTLEMENT = "fundssettlement"
        const val RUN_TURNSTILE = "turnstile"
        const val RUN_WEB = "web"
        const val RUN_NOTICE = "notice"
        const val RUN_VERIFY = "verify"
        const val RUN_PRIMARY_PLATFORM = "primaryplatform"
        const val CONSENT_LIST = """[{"button_type":"TOGGLE_SWITCH_BUTTON","external_button_name":"","external_button_url":"","sub_title":"Event push",""" +
            """"consent_popup_no":"1","description":"News of events","consent_popup_placement_code":"consent-event-push"},""" +
            """{"button_type":"TOGGLE_SWITCH_BUTTON","external_button_name":"","external_button_url":"","sub_title":"Data sharing",""" +
            """"consent_popup_no":"2","description":"","consent_popup_placement_code":"consent-data-sharing"}]"""
        const val PAGE = "http://127.0.0.1:18480/page/"
        val RUNS_WEB_SIGN_IN = listOf("line", "naver", "nexonplay", "beanfun", "appleweb")
        val RUNS = listOf(
            RUN_INIT, RUN_LOGIN, RUN_LOGIN_HISTORY, RUN_PERMISSIONS, RUN_LOGGING, RUN_SDK_KEYS, RUN_TRUSTED_DEVICE, RUN_LIVESTREAM,
            RUN_PUSH, RUN_LOCALPUSH, RUN_SECURITY, RUN_EVENT_KEYS, RUN_URL_CALL_SETTINGS, RUN_STORE, RUN_CART, RUN_EMAIL, RUN_ARENA,
            RUN_IN_APP_ACCOUNT, RUN_MESSENGER, RUN_POLICY, RUN_NXCOM, RUN_COMMUNITY, RUN_MY_ACCOUNT, RUN_PLATE, RUN_ARENA_2FA,
            RUN_TERMS, RUN_FUNDS_SETTLEMENT, RUN_TURNSTILE, RUN_WEB, RUN_NOTICE, RUN_LORRALOR, RUN_APPTEST, RUN_COMMANDS, RUN_SURVEY, RUN_INTERVIEW, RUN_RECORDING,
            RUN_VERIFY, RUN_PRIMARY_PLATFORM, RUN_MIGRATION
        ) + RUNS_WEB_SIGN_IN
    }
}
