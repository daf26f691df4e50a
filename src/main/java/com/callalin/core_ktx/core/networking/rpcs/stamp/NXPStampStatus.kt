/*
 * Maps stamp lifecycle statuses to their integer server codes.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampStatus(val rawValue: Int) {

    Unknown(-1),
    Issued(10),
    Verified(40),
    DeliveryFailed(41),
    Finished(50),
    FinishedDeliveryReject(51),
    PartialRefund(91),
    Refund(92),
    AbuserFinished(97),
    CashRefund(921);

    companion object {
        /**
         * Searches every value; an unmatched code such as 0 or 42 returns Unknown instead of
         * throwing.
         */
        fun convertIntToStatus(value: Int): NXPStampStatus {
            for (status in values()) {
                if (status.rawValue == value) {
                    return status
                }
            }
            return Unknown
        }
    }
}
