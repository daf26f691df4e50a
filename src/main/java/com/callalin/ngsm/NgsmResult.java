package com.callalin.ngsm;

/**
 * What the native library answered to an initialise or run: its response code (0 is success) and
 * message.
 */
public class NgsmResult {
    private final int response;
    private final String message;

    public NgsmResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
