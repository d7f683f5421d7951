package com.zallavik.identity;

import com.zallavik.IdentityProvider;
import com.zallavik.identity.internal.HardwareIdGenerator;

import lombok.RequiredArgsConstructor;

/**
 * Ways of identifying this device, each backed by a native hardware-id algorithm.
 */
@RequiredArgsConstructor
public enum HardwareIdStrategy implements IdentityProvider {
    AUTO_HARDWARE_ID(HardwareIdAlgorithm.AUTO);

    private final HardwareIdAlgorithm algorithm;

    @Override
    public String getKey() {
        // Builds a new generator on every call, so each call extracts and loads the native library
        // again.
        return new HardwareIdGenerator(algorithm).getKey();
    }
}
