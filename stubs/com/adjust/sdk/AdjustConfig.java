package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for Adjust's configuration (the Adjust SDK is served by no registry; see Adjust): the
 * app token is what the stand-in uses; the environment, log level and app secret only tune how
 * the real SDK talks to its servers, which nothing does here.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }
}
