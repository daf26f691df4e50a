package com.callalin.platform;

/**
 * Releases what a singleton holds when the SDK is finalized.
 */
@FunctionalInterface
public interface NXPFinalizer {
    void finalize();
}
