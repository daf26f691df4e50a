// Stand-in for the Samsung IAP SDK's constants (the SDK is served by no registry).
package com.samsung.android.sdk.iap.lib.helper;

public final class HelperDefine {
    /** What every call of the stand-in answers: no Galaxy Store billing service on this device. */
    public static final int IAP_ERROR_SERVICE_UNAVAILABLE = -1006;

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST,
        OPERATION_MODE_TEST_FAILURE
    }

    private HelperDefine() {}
}
