/*
 * Fans out each log call to every registered logger, tagging it with the caller's class, method
 * and line taken from the current thread's stack. The Plex logger is registered when the object
 * initializes. A logcat logger is added only through setupLogcatLogger, and only when a specific
 * package is installed with a matching signing-certificate digest. Loggers are keyed by class, so
 * each kind is held at most once.
 */
package com.callalin.core_ktx.core.log

import android.content.pm.PackageManager
import android.util.Base64

import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.logger.NXPLogcatLogger
import com.callalin.core_ktx.core.log.logger.NXPLogger
import com.callalin.core_ktx.core.log.logger.NXPPlexLogger
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo

import java.security.MessageDigest

object NXPLogManager {

    /**
     * Keying by class lets setSendToServer and setupLogcatLogger find a given logger. Null values
     * are skipped by log.
     */
    private val loggers = mutableMapOf<Class<out NXPLogger>, NXPLogger?>()

    init {
        loggers[NXPPlexLogger::class.java] = NXPPlexLogger
    }

    private fun extractStackTrace(): NXPStackTraceInfo {
        // Frame 5 is taken as the caller of the public entry point. If that frame is still inside
        // ToyLog, the next frame out is used so that ToyLog's caller is reported. Adding or
        // removing call layers would shift which frame is picked.
        val trace = Thread.currentThread().stackTrace[5].let {
            if (it.className == ToyLog::class.java.name) Thread.currentThread().stackTrace[6]
            else it
        }
        val lineNumber = trace.lineNumber
        // Keeps only the part after the last dot, so "a.b.Foo" becomes "Foo" and a nested class
        // keeps its suffix, as in "Foo$Bar".
        val flieName = trace.className.substring(
            trace.className.lastIndexOf(".") + 1
        )
        val methodName = trace.methodName

        return NXPStackTraceInfo(flieName, methodName, lineNumber.toString())
    }

    fun log(
        logLevel: NXPLogLevel,
        category: NXPLogCategory?,
        integrationTestCode: NXPIntegrationTestCode,
        message: String,
        featureMap: Map<Any, Any>?
    ) {
        if (loggers.isEmpty())
            return

        val integrationTestCodeName = integrationTestCode.name
        // The stack is walked once per call, after the empty check, and the result is shared by
        // all loggers.
        val stackTraceInfo = extractStackTrace()

        loggers.forEach {
            it.value?.addLog(
                logLevel, category, integrationTestCodeName, message,
                featureMap, stackTraceInfo
            )
        }
    }

    /**
     * Does nothing if no Plex logger is in the map.
     */
    fun setSendToServer(sendToServer: Boolean) {
        (loggers[NXPPlexLogger::class.java] as NXPPlexLogger?)?.setSendToServer(sendToServer)
    }

    /** Toy Controller App을 통해 KTX 로그를 확인하고 싶다면 로그 활성화 **/
    fun setupLogcatLogger(packageManager: PackageManager) {
        // 중복 방지 및 이미 등록된 경우 패스
        if (loggers[NXPLogcatLogger::class.java] != null) return

        if (isToyControllerAppInstalled(packageManager)) {
            loggers[NXPLogcatLogger::class.java] = NXPLogcatLogger()
        }
    }

    internal fun isToyControllerAppInstalled(packageManager: PackageManager): Boolean {
        try {
            // A missing package throws, which lands in the catch below and returns false.
            packageManager.getPackageInfo("com.callalin.platform.mobile.toycontroller", PackageManager.GET_SIGNATURES)
                .signatures?.let { signatures ->
                    if (signatures.isNotEmpty()) {
                        val md = MessageDigest.getInstance("SHA-1")
                        for (signature in signatures) {
                            md.update(signature.toByteArray())
                            // digest() resets md, so each signature is hashed on its own.
                            // Base64.DEFAULT appends a line break, which is why the expected value
                            // ends with \n.
                            val currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                            if (currentSignature == "8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n") {
                                return true
                            }
                        }
                    }
                }
        } catch (e: Exception) {
            val message = "ToyControllerApp was not installed."
            ToyLog.d(message = message)
        }

        return false
    }
}
