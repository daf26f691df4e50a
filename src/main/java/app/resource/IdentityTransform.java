/*
 * A shared no-op transform: get returns the single instance, transform hands back the given
 * resource unchanged whatever the context or target size, and updateDiskCacheKey adds no bytes to
 * the digest.
 */
package app.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import transform.ResourceTransform;

public final class IdentityTransform implements ResourceTransform {
    private static final ResourceTransform INSTANCE = new IdentityTransform();

    private IdentityTransform() { }

    @NonNull
    public static <T> IdentityTransform get() {
        return (IdentityTransform) INSTANCE;
    }

    @NonNull
    @Override
    public load.LoadedResource transform(@NonNull Context context, @NonNull load.LoadedResource resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) { }
}
