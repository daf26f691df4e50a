package com.callalin.ngsx;

import android.app.Activity;

/**
 * Stand-in for the NGS-X game-security library (com.callalin.ngsx, served by no registry), with
 * the members NPNgsx calls. It detects nothing by itself: a detection is what the host hands in
 * (detect), and it reaches the registered listener once NGS-X runs.
 */
public class NgsX {
    public interface Listener {
        void onResult(Result result);
    }

    /** A response of the library: code 0 is OK. */
    public static class Result {
        private final int code;
        private final String message;

        Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public boolean IsOK() { return code == 0; }

        public int Code() { return code; }

        public String Message() { return message; }
    }

    private static final NgsX instance = new NgsX();
    private int serviceId;
    private String guid;
    private Listener detectListener;

    public static NgsX getInst() { return instance; }

    public String GetVersion() { return "1.0-stand-in"; }

    public void Init(Activity activity, int serviceId, Listener listener) {
        this.serviceId = serviceId;
        listener.onResult(new Result(0, "initialized for service " + serviceId));
    }

    public void Run(String guid, String npaCode, Listener listener) {
        if (serviceId == 0) {
            listener.onResult(new Result(2, "not initialized"));
            return;
        }
        this.guid = guid;
        listener.onResult(new Result(0, "running for user " + guid));
    }

    public void RegisterDetectListener(Listener listener) {
        detectListener = listener;
    }

    /** Hands a detection in; whether it reached a listener (only once NGS-X runs). */
    public boolean detect(int code, String message) {
        if (guid == null || detectListener == null) return false;
        detectListener.onResult(new Result(code, message));
        return true;
    }
}
