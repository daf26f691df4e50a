package com.adjust.sdk;

/** Stand-in for Adjust's log levels (the Adjust SDK is served by no registry; see Adjust). */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
