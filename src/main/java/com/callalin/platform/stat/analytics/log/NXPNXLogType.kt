/*
 * Names each log kind and holds the type string written into logs; InternalStage supplies
 * NXPInternalStageLog's default logType.
 */
package com.callalin.platform.stat.analytics.log

/**
 * 로그 타입과 그 이름
 */
enum class NXPNXLogType(val logType: String) {
    Initialize("initialize"),
    InternalStage("NXLog_InternalStage"),
    SystemSnapshot("NXLog_SystemSnapshotM"),
    Summary("NXLog_SdkSummary"),
    InputEvent("NXLog_InputEventSequenceM"),
    DeviceSenso("NXLog_DeviceSensor"),
    Exception("NXLog_Exception")
}
