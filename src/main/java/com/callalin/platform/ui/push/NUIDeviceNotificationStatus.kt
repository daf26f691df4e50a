package com.callalin.platform.ui.push

/**
 * Push 알림 권한 유무를 표시
 *
 * [Authorized] 어플리케이션에 Push 알림을 허용한 상태
 * [Denied] 어플리케이션에 Push 알림을 차단한 상태
 */
enum class NUIDeviceNotificationStatus(val code: Int) {
    /**
     * Reported only when the status cannot be checked after returning from settings.
     */
    Unknown(-1),            // 해당 단말이 Push 알림 권한 유무를 알 수 없는 상태
    Denied(1),              // 차단
    Authorized(2)           // 허용
}
