/*
 * Codes in the 1005xx range, each exposed through rawValue. They run without gaps from 100500 to
 * 100522.
 */
package com.callalin.platform.ui.store

enum class NUIOneStoreErrorCodeConstants(val rawValue: Int) {
    /**
     * The first six entries have the same names and the same last two digits as the first six
     * entries of the Google set, for example ItemUnavailable is 100503 here and 100303 there.
     */
    UnknownError(100500),
    ServiceUnavailable(100501),
    BillingUnavailable(100502),
    ItemUnavailable(100503),
    DeveloperError(100504),
    Error(100505),
    PurchaseFailed(100506),
    NeedLogin(100507),
    NeedUpdate(100508),
    SecurityError(100509),
    BlockedApp(100510),
    NotSupportSandbox(100511),
    DataParsing(100512),
    SignatureVerification(100513),
    IllegalArgument(100514),
    UndefinedCode(100515),
    SignatureNotValidation(100516),
    PaymentModuleUpdateOrInstallFailed(100517),
    ServiceDisconnected(100518),
    FeatureNotSupported(100519),
    ServiceTimeout(100520),
    ClientNotEnabled(100521),
    EmergencyError(100522),
}
