package com.callalin.example

import android.app.Activity
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.NPAccount

/**
 * The example host's one screen, as a game's first screen would be: it starts the SDK through its
 * facade and initialises it, then does the job its run names (intent extra "run") and prints what
 * the SDK calls back. The run ends when the screen finishes.
 */
class ExampleActivity : Activity() {
    private lateinit var account: NPAccount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        account = NPAccount.getInstance(this)
        val run = intent.getStringExtra(EXTRA_RUN)
        if (run != RUN_INIT && run != RUN_LOGIN) {
            println("[example] no run named $run; runs: $RUN_INIT, $RUN_LOGIN")
            finish()
            return
        }
        account.init(this) { result ->
            println("[example] init: errorCode=${result.errorCode} errorText=${result.errorText}" +
                " maintenance=${result.result.maintenanceData?.let { "${it.startTime}..${it.finishTime}" }}")
            // TOYSERVER_AUTH_NOT_VALID: the SDK is ready and nobody is signed in on this device.
            val ready = result.errorCode == NXToyErrorCode.SUCCESS.code || result.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code
            if (run == RUN_LOGIN && ready) signIn(first = true) else finish()
        }
    }

    /** The login selector, then the account menu; sign-out, and the same device signs in again. */
    private fun signIn(first: Boolean): Unit = account.login(this) { result ->
        printSession("login", result)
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

    private fun printSession(call: String, result: NXToyResult) {
        val session = NXToySessionManager.getInstance().validSession
        println("[example] $call: errorCode=${result.errorCode} errorText=${result.errorText}" +
            " userId=${session?.userId} token=${session?.nptoken}")
    }

    companion object {
        const val EXTRA_RUN = "run"
        const val RUN_INIT = "init"
        const val RUN_LOGIN = "login"
    }
}
