/*
 * One row of the ad and notification settings: a title, an optional subtitle, a checked flag and
 * an order code. The companion constants list the order codes that the adapter styles.
 */
package com.callalin.platform.ui.push

data class NUIAdInformationItem(
    val adInformationViewOrder: Int,
    val title: String,
    val subTitle: String = "",
    var isChecked: Boolean,
) {
    /**
     * isEnabled is declared outside the constructor, so equals, hashCode, toString and copy ignore
     * it, and a copy starts enabled again.
     */
    var isEnabled: Boolean = true

    companion object {
        const val ITEM_ORDER_AD_PUSH = 1
        const val ITEM_ORDER_NIGHT_PUSH = 2
        const val ITEM_ORDER_PHONE_NUMBER_COLLECTION = 3
        const val ITEM_ORDER_EMAIL_COLLECTION = 4
        const val ITEM_ORDER_EXACT_ALARM = 5
    }
}
