/*
 * Checks that the AUTO strategy's key is non-blank and equals the key of a generator built for the
 * AUTO algorithm, and that the generator reports a non-blank version.
 */
package com.zallavik.identity;

import com.zallavik.identity.internal.HardwareIdGenerator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class HardwareIdTest {
    @Test
    void autoHardwareIdComesFromTheNativeLibrary() {
        String key = HardwareIdStrategy.AUTO_HARDWARE_ID.getKey();
        HardwareIdGenerator generator = new HardwareIdGenerator(HardwareIdAlgorithm.AUTO);

        assertFalse(key.isBlank());
        assertEquals(key, generator.getKey());
        assertFalse(generator.getVersion().isBlank());
    }
}
