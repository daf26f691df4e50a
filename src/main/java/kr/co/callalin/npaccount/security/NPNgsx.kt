/*
 * Adapts the NgsX singleton to NPNexonGameSecurity. Initialize and run pass through to NgsX, log
 * each result and report its OK flag, code and message to the listener. A callback with a null
 * result is dropped, and the listener is not called for it. Detection results are wrapped as
 * NPNgsInfo inside an NPNgsResult. Pause and resume do nothing, and token requests always answer
 * with a not-supported error.
 */
package kr.co.callalin.npaccount.security

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Security
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.ngsx.NgsX
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.listener.NPNgsListener
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener
import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo
import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult

@ExcludeFromDocs
class NPNgsx : NPNexonGameSecurity {

    init {
        // Fails right away when the NGS-X library is not on the classpath
        Class.forName("com.callalin.ngsx.NgsX", false, NPNgsx::class.java.classLoader)
    }

    override fun initialize(activity: Activity, serviceId: Int, listener: (Boolean, Int, String) -> Unit) {
        // Logs the native library version under an integration test code before initialization
        // starts.
        ToyLog.it(
            Security.NGSX,
            NXPIntegrationTestCode.UseNGSX,
            "initialize ngs-x. native version: ${NgsX.getInst().GetVersion()}"
        )
        NgsX.getInst().Init(activity, serviceId) { result ->
            if (result != null) {
                ToyLog.d(Security.NGSX, "NGS-X Init completed. response:" + result.Code() + ", message:" + result.Message())

                listener.invoke(result.IsOK(), result.Code(), result.Message())
            }
        }
    }

    override fun run(npaCode: String, guid: String, listener: (Boolean, Int, String) -> Unit) {
        // NgsX takes the guid first and the npaCode second, the reverse of this method's parameter
        // order.
        NgsX.getInst().Run(guid, npaCode) { result ->
            if (result != null) {
                ToyLog.d(Security.NGSX, "NGS-X Run completed. response:" + result.Code() + ", message:" + result.Message())

                listener.invoke(result.IsOK(), result.Code(), result.Message())
            }
        }
    }

    override fun setNgsDetect(listener: NPNgsListener) {
        NgsX.getInst().RegisterDetectListener { result ->
            val detectionListenerResult = NPNgsResult()
            detectionListenerResult.result.ngsInfo =
                NPNgsInfo(
                    result.IsOK(),
                    result.Code(),
                    result.Message()
                )
            listener.onResult(detectionListenerResult)
        }
    }

    override fun onPause() {
        //nop
    }

    override fun onResume() {
        //nop
    }

    override fun getNgsToken(applicationContext: Context, listener: NXPGetNgsmTokenListener) {
        // Answers at once with an error code and a message localized through NUILocaleManager for
        // the given context.
        listener.onResult(NXPGetNgsmTokenResult().apply {
            errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.code
            errorDetail = NUILocaleManager.localizedContext(applicationContext).getString(R.string.ngsm_feature_not_supported)
        })
    }

}
