// Stand-in for the ONE store SDK's call result (the SDK is served by no registry).
package com.gaa.sdk.iap;

public class IapResult {
    public static final int RESULT_OK = 0;
    /** What every call of the stand-in answers: no ONE store service on this device. */
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;

    private final int responseCode;
    private final String message;

    public IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() { return responseCode; }

    public boolean isSuccess() { return responseCode == RESULT_OK; }

    @Override
    public String toString() { return "IapResult(responseCode=" + responseCode + ", message=" + message + ")"; }
}
