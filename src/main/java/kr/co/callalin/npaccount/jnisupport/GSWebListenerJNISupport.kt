/*
 * Adapts GSWebListener callbacks to a native object addressed by nativePtr. Each non-null result
 * is delivered as a JSON string through OnResult, and close releases the native side through
 * Finalize.
 */
package kr.co.callalin.npaccount.jnisupport

import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil

import kr.co.callalin.npaccount.web.listener.GSWebListener
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

class GSWebListenerJNISupport(
  private var nativePtr: Long
): GSWebListener, AutoCloseable {
  private external fun OnResult(nativePtr: Long, jsonResult: String)

  private external fun Finalize(nativePtr: Long)

  private var isNeedFree = false

  override fun close() {
    if(nativePtr != 0L)
      Finalize(nativePtr)
  }

  override fun onResult(result: NXPToyWebResult?) {
    if(result != null) {
      if(nativePtr == 0L)
        return

      val jsonStr = try {
        NXJsonUtil.toJsonString(result) ?: "{}"
      } catch (e: Exception) {
        ToyLog.d("Failed to convert result to json string : $result")
        e.printStackTrace()
        "{}"
      }

      OnResult(nativePtr, jsonStr)

      // With isNeedFree set, the pointer is cleared after the first delivered result. Later
      // results are then dropped, and close no longer calls Finalize.
      if(isNeedFree)
        nativePtr = 0L
    }
  }

  fun setIsNeedFree(value: Boolean){
    this.isNeedFree = value
  }
}
