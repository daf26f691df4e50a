/*
 * Adapts a Play Billing subscription ProductDetails to the vendor-neutral product interfaces. The
 * init block reads only the first subscription offer: its last pricing phase becomes the base
 * price behind the price and period getters, and each earlier phase becomes an introductory offer
 * keyed by payment mode. Getters only read state fixed at construction and fall back to empty
 * string, zero or null when no phase was found. parsePeriod turns ISO 8601 billing periods into a
 * count and unit, collapsing multi-part durations into a day count measured from today.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIPeriodUnit
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStorePeriod
import com.callalin.platform.ui.store.model.NUIStorePrice
import com.callalin.platform.ui.store.model.NUIStoreSubscriptionOffer
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct
import java.util.Calendar
import java.util.LinkedList

/**
 * As the only constructor property, original alone decides equals and hashCode.
 */
internal data class NUIGoogleStoreSubscriptionProduct(val original: ProductDetails) :
    NUIVendorProduct, NUIVendorSubscriptionProduct {
    override val id: String
    /**
     * Stays true even when init found no offers or phases.
     */
    override val valid: Boolean = true
    override val type: NUIProductType = NUIProductType.AutoRenewable
    override val localizedTitle: String
    override val localizedDescription: String
    private var basicPricingPhase: PricingPhase? = null
    /**
     * Null when the offer has no phases or only the base phase.
     */
    private var introductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>? = null

    /**
     * Declared above init so it is set before init reads it; a missing offer list is treated as
     * empty.
     */
    private val subscriptionOfferDetails = original.subscriptionOfferDetails
        ?: emptyList<ProductDetails.SubscriptionOfferDetails>()

    override val localizedPrice: String
        get() = basicPricingPhase?.formattedPrice ?: ""

    override val priceAmountMicros: Long
        get() = basicPricingPhase?.priceAmountMicros ?: 0L

    override val priceCurrencyCode: String
        get() = basicPricingPhase?.priceCurrencyCode ?: ""

    override val subscriptionPeriod: NUIStorePeriod?
        get() = basicPricingPhase?.let {
            val period = it.billingPeriod
            // An empty or null billing period yields a null period rather than a zero-day one.
            if (period.isNullOrEmpty()) {
                return null
            }
            return parsePeriod(period)
        }

    override val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>?
        get() = introductory

    init {
        if (subscriptionOfferDetails.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "getSubscriptionOfferDetails() is empty")
            basicPricingPhase = null
            introductory = null
        } else {
            // Any offers after the first are ignored.
            val pricingPhases = subscriptionOfferDetails[0].pricingPhases.pricingPhaseList

            if (pricingPhases.isEmpty()) {
                NUIStoreLog.e(Store.VENDOR, "SubscriptionOfferDetails.getPricingPhases() is empty.")
                basicPricingPhase = null
                introductory = null
            } else {
                // 마지막에 있는 정보는 원금에 대한 정보로 파싱해서 기록해 둔다.
                val lastIndex = pricingPhases.size - 1
                // Example: phases [free P1W ×1, 0.99 P1M ×3, 9.99 P1M recurring] give base 9.99
                // and introductory {FreeTrial, PayAsYouGo}.
                basicPricingPhase = pricingPhases[lastIndex]

                // 나머지는 프로모션 정보로 파싱해 결재 모드별로 기록해 둔다.
                val rawList = LinkedList(pricingPhases)
                rawList.removeAt(lastIndex)

                introductory = if (rawList.isEmpty()) {
                    null
                } else {
                    // Keys can collide: two paid multi-cycle phases both map to PayAsYouGo and
                    // only the later one is kept.
                    rawList.associate { phase ->
                        getModeFromSubscriptionOffer(phase) to parseSubscriptionOffer(phase)
                    }
                }
            }
        }
        id = original.productId
        localizedTitle = original.name
        localizedDescription = original.description
    }

    /**
     * A zero price is FreeTrial whatever the cycle count; otherwise exactly one cycle is
     * PayUpFront and any other count is PayAsYouGo.
     */
    private fun getModeFromSubscriptionOffer(pricingPhase: PricingPhase): NUIPaymentMode {
        return if (pricingPhase.priceAmountMicros == 0L) {
            // 무료는 결재 모드를 FreeTrial 로 리턴 한다.
            NUIPaymentMode.FreeTrial
        } else {
            // 일시불이면 PayUpFront 로 리턴 한다.
            if (pricingPhase.billingCycleCount == 1) {
                NUIPaymentMode.PayUpFront
            } else {
                NUIPaymentMode.PayAsYouGo
            }
        }
    }

    /**
     * ISO 8601 기간 표기를 파싱한다.
     *
     * P (Period) : 이라는 기호가 붙었다면 ISO 8601 표기법으로 해석한다.
     *
     * ISO 8601 Duration format : P[nn]Y[nn]M[nn]DT[nn]H[nn]M[nn]S
     *
     * [nn]Y[nn]M[nn]D 로 날짜 정보를 파싱하고, T 는 시간에 대한 경계 정보다.
     * 시분초가 포함되어 있다면 T 를 기준으로 분리하여 날짜 정보를 파라미터로 사용한다.
     */
    private fun parsePeriod(periodString: String): NUIStorePeriod {
        var period = periodString
        if (period.contains("T")) {
            // "P1DT12H" becomes "P1D", so hours, minutes and seconds are dropped; "PT12H" becomes
            // "P" and ends up as zero days.
            period = period.substring(0, period.indexOf("T"))
        }

        if (!period.startsWith("P")) {
            NUIStoreLog.e(Store.VENDOR, "failed to create billing period. period:$period")
            // A string without the P prefix yields zero days instead of failing.
            return NUIStorePeriod(0, NUIPeriodUnit.Day)
        }

        //  ISO 8601 에서는 P 의 의미를 Period 의 약어로 해석한다.
        // 맨 앞에 P 다음 부터 해석한다.
        val dates =
            period.substring(1).split("[A-Z]".toRegex()).filter {
                it.isNotEmpty()
            }
        val digits =
            period.substring(1).split("[0-9]+".toRegex()).filter {
                it.isNotEmpty()
            }
        when {
            // "P3M" takes this path and keeps its own unit: count 3 with the unit from
            // valueOfPrefix("M").
            dates.size == 1 && digits.size == 1 -> {
                val unit = NUIPeriodUnit.valueOfPrefix(digits[0])
                return NUIStorePeriod(Integer.parseInt(dates[0]), unit)
            }

            // Multi-part periods such as "P1Y6M" are added to the current date, so the day count
            // depends on when this runs; unit letters other than Y, M, W and D are skipped.
            dates.size == digits.size -> {
                val nowCal = Calendar.getInstance()
                val afterCal = Calendar.getInstance()

                for (i in dates.indices) {
                    val n = Integer.parseInt(dates[i])
                    val unit = digits[i]
                    when (unit) {
                        "Y" -> afterCal.add(Calendar.YEAR, n)
                        "M" -> afterCal.add(Calendar.MONTH, n)
                        "W" -> afterCal.add(Calendar.WEEK_OF_YEAR, n)
                        "D" -> afterCal.add(Calendar.DAY_OF_YEAR, n)
                    }
                }

                // Whole days, since integer division truncates any partial day.
                val between = (afterCal.timeInMillis - nowCal.timeInMillis) / (1000 * 60 * 60 * 24)
                return NUIStorePeriod(between.toInt(), NUIPeriodUnit.Day)
            }

            else -> {
                // Reached when the counts differ, e.g. "P1Y6" gives two numbers but one letter.
                NUIStoreLog.e(Store.VENDOR, "failed to create billing period. period:$period")
                return NUIStorePeriod(0, NUIPeriodUnit.Day)
            }
        }
    }

    /**
     * 구독 오퍼 정보를 파라미터로 전달하여 파싱된 NUIStoreSubscriptionOffer를 리턴한다.
     * @param pricingPhase 구독 오퍼 상세 정보
     * @return [NUIStoreSubscriptionOffer] 결재 모드가 무료체험 일 때는 가격 정보가 없음
     * @see NUIPaymentMode FreeTrial
     */
    private fun parseSubscriptionOffer(pricingPhase: PricingPhase): NUIStoreSubscriptionOffer {
        val formatPrice = pricingPhase.formattedPrice
        val amount = pricingPhase.priceAmountMicros
        val currencyCode = pricingPhase.priceCurrencyCode

        val subPeriod = pricingPhase.billingPeriod
        val subCycleCount = pricingPhase.billingCycleCount


        // Free phases carry period and cycles but no price, even though the phase has a formatted
        // price.
        return if (amount == 0L) {
            NUIStoreSubscriptionOffer(
                period = parsePeriod(subPeriod),
                cycles = subCycleCount,
                price = null
            )
        } else {
            NUIStoreSubscriptionOffer(
                period = parsePeriod(subPeriod),
                cycles = subCycleCount,
                price = NUIStorePrice(
                    localizedPrice = formatPrice,
                    priceAmountMicros = amount,
                    priceCurrencyCode = currencyCode
                )
            )
        }
    }
}
