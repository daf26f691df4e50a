/*
 * Chooses the game-security implementation from the NGS-M and NGS-X option flags, and NGS-X wins
 * when both are set. The flags are read from NPOptionManager when an application lifecycle
 * callback fires, and an option change listener keeps them current after that. At that point
 * migration turns off a flag whose library class is missing while the other library is present.
 * Process pause and resume then go to whichever implementation the flags pick.
 */
package kr.co.callalin.npaccount.security

import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.npaccount.setting.NPOptions

@ExcludeFromDocs
object NPNgsFactory {

    private var isNgsmEnabled: Boolean = false
    private var isNgsxEnabled: Boolean = false

    private fun isLoadClass(path: String): Boolean {
        return try {
            // Passing false for initialize only checks that the class loads, without running its
            // static initializers; any Throwable, such as ClassNotFoundException, counts as
            // absent.
            Class.forName(path, false, javaClass.classLoader)
            true
        } catch (e: Throwable) {
            false
        }
    }

    private fun migration() {
        if (isNgsmEnabled && !isLoadClass("com.callalin.ngsm.Ngsm") && isLoadClass("com.callalin.ngsx.NgsX")) {
            NPOptionManager.getInstance().setOptions(
                NPOptions().apply {
                    isNgsmEnabled = false
                }
            )
        }

        if (isNgsxEnabled && !isLoadClass("com.callalin.ngsx.NgsX") && isLoadClass("com.callalin.ngsm.Ngsm")) {
            NPOptionManager.getInstance().setOptions(
                NPOptions().apply {
                    isNgsxEnabled = false
                }
            )
        }
    }

    init {
        with(NXPApplicationLifeCycleManager.getInstance()) {
            addApplicationLifecycleCallbacks { _ ->
                val optionManager = NPOptionManager.getInstance()
                isNgsmEnabled = optionManager.options.isNgsmEnabled
                isNgsxEnabled = optionManager.options.isNgsxEnabled
                optionManager.addOptionChangeListener {
                    isNgsmEnabled = it.isNgsmEnabled
                    isNgsxEnabled = it.isNgsxEnabled
                }
                migration()
                with(NXPProcessLifecycleCallbackManager.getInstance()) {
                    addProcessLifecycleObserver(object : NXPProcessLifecycleObserver {
                        override fun onPause() {
                            createNexonGameSecurity()?.onPause()
                        }

                        override fun onResume() {
                            createNexonGameSecurity()?.onResume()
                        }
                    })
                }
            }
        }
    }

    fun createNexonGameSecurity(): NPNexonGameSecurity? {
        // Each call builds a new NPNgsx, while NGS-M comes from a shared instance; with both flags
        // off it returns null, so callers must handle that.
        return if (isNgsxEnabled) {
            NPNgsx()
        } else if (isNgsmEnabled) {
            NXPNgsm.getInstance()
        } else {
            null
        }
    }
}
