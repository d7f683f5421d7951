package com.zallavik.identity;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The hardware-id algorithms of the native library, by the code it takes.
 */
@Getter
@RequiredArgsConstructor
public enum HardwareIdAlgorithm {
    AUTO(0);

    /**
     * The number passed as algo_code to the native get_hardware_id call.
     */
    private final int code;
}
