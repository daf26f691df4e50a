/*
 * Declares the game-security contract that NPNgsFactory hands out: initialize with a service id,
 * run with a code and guid, register a detection listener, forward pause and resume, and fetch a
 * token. Callback listeners get a success flag, a code and a message.
 */
package kr.co.callalin.npaccount.security

import android.app.Activity
import android.content.Context
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import kr.co.callalin.npaccount.listener.NPNgsListener
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener

@ExcludeFromDocs
interface NPNexonGameSecurity {

    fun initialize(activity: Activity, serviceId: Int, listener: (Boolean, Int, String) -> Unit)

    fun run(npaCode: String, guid: String, listener: (Boolean, Int, String) -> Unit)

    fun setNgsDetect(listener: NPNgsListener)

    fun onPause()

    fun onResume()

    fun getNgsToken(applicationContext: Context, listener: NXPGetNgsmTokenListener)
}
