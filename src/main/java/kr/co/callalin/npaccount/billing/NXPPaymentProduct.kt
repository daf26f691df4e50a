package kr.co.callalin.npaccount.billing

/** A product of a payment and its quantity. */
class NXPPaymentProduct {
    var productId: String = ""
    var quantity: Int = 1
}
