package com.callalin.example

import android.app.Activity
import android.os.Bundle
import kr.co.callalin.npaccount.NPAccount

/**
 * The example host's one screen, as a game's first screen would be: it starts the SDK through its
 * facade, then does the job its run names (intent extra "run") and prints what the SDK calls back.
 * The run ends when the screen finishes.
 */
class ExampleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NPAccount.getInstance(this)
        println("[example] $packageName started the SDK: ${NPAccount.getInstance() != null}")

        when (val run = intent.getStringExtra(EXTRA_RUN)) {
            RUN_START -> finish()
            else -> {
                println("[example] no run named $run; runs: $RUN_START")
                finish()
            }
        }
    }

    companion object {
        const val EXTRA_RUN = "run"
        const val RUN_START = "start"
    }
}
