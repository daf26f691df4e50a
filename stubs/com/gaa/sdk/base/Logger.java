// Stand-in for the ONE store SDK's log switch (the SDK is served by no registry).
package com.gaa.sdk.base;

public final class Logger {
    private static int logLevel;

    private Logger() {}

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
