/*
 * Maps integer codes to trusted-device status types through a lookup table built once from all
 * constants.
 */
package kr.co.callalin.npaccount.security.device.internal

internal enum class TrustedDeviceStatusType(val value: Int) {
    REGISTERED(1),
    NOT_REGISTERED_ANY_DEVICE(2),
    NOT_REGISTERED_DEVICE(3),
    CAN_NOT_REGISTER_ANYMORE(4);

    companion object {
        private val CACHE = TrustedDeviceStatusType.values().associateBy { it.value }

        /**
         * Unknown codes yield null.
         */
        fun from(value: Int): TrustedDeviceStatusType? {
            return CACHE[value]
        }
    }
}
