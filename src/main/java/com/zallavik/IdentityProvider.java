package com.zallavik;

/**
 * Gives the key that identifies this device.
 */
public interface IdentityProvider {
    /**
     * The hardware-id strategies compute this natively on every call.
     */
    String getKey();
}
