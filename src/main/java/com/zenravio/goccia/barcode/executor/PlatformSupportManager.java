package com.zenravio.goccia.barcode.executor;

/**
 * Picks the implementation of managedInterface to use on this platform. Only the default
 * implementation exists, so build() always returns it.
 */
public abstract class PlatformSupportManager<T> {

    private final T defaultImplementation;

    protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
        this.defaultImplementation = defaultImplementation;
    }

    /**
     * Returns the same instance on every call, never a new one.
     */
    public final T build() {
        return defaultImplementation;
    }

}
