/*
 * Wraps one fixed object as a loaded resource: get always returns it, its reported class is the
 * object's runtime class, size is always 1, and recycle releases nothing.
 */
package app.resource;

import util.NullChecks;

import androidx.annotation.NonNull;

public class FixedResource implements load.LoadedResource {
    protected final Object value;

    public FixedResource(@NonNull Object value) {
        this.value = NullChecks.checkNotNull(value);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final Object get() {
        return value;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Class<Object> getResourceClass() {
        return (Class<Object>) value.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

}
