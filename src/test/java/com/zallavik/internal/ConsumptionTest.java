/*
 * Covers the consumption arithmetic: the local cache's running totals per license and per feature
 * and their resets, sums that saturate at the ConsumptionDomain bounds instead of wrapping, JSON
 * consumption fields clamped and truncated to whole numbers when decoded, and the range check on a
 * single delta.
 */
package com.zallavik.internal;

import com.zallavik.JsonSerialization;
import com.zallavik.LicenseData;
import com.zallavik.LocalServer;
import com.zallavik.internal.utils.ConsumptionDomain;
import com.zallavik.model.exceptions.validation.ConsumptionOutOfRangeException;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.zallavik.internal.utils.ConsumptionDomain.MAX_VALUE;
import static com.zallavik.internal.utils.ConsumptionDomain.MIN_VALUE;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConsumptionTest {
    @Test
    void localCacheCountsAndResets() {
        LocalCache cache = new LocalCache();
        // 5 and -2 give a total of 3; feature f1 gets 4 and 1, so 5.
        cache.addConsumption(5);
        cache.addConsumption(-2);
        cache.addFeatureConsumption("f1", 4);
        cache.addFeatureConsumption("f1", 1);

        assertEquals(3, cache.getConsumptions());
        assertEquals(5, cache.getConsumptions("f1"));
        assertEquals(Set.of("f1"), cache.getFeatures());
        assertEquals(3, cache.resetConsumptions());
        assertEquals(0, cache.getConsumptions());
        // Resetting returns the old feature sum once, then null because the feature is gone, after
        // which its count reads as 0.
        assertEquals(5L, cache.resetFeatureConsumption("f1"));
        assertNull(cache.resetFeatureConsumption("f1"));
        assertEquals(0, cache.getConsumptions("f1"));

        cache.addFeatureConsumption("f1", 1);
        cache.addFeatureConsumption("f2", 2);
        // Resetting features while iterating getFeatures works here and ends with an empty set.
        for (String feature : cache.getFeatures()) {
            cache.resetFeatureConsumption(feature);
        }
        assertEquals(Set.of(), cache.getFeatures());
    }

    @Test
    void sumsSaturateInsteadOfOverflowing() {
        LocalCache cache = new LocalCache();
        // Two Long.MAX_VALUE additions stop at MAX_VALUE, and MIN_VALUE plus -1 stays at
        // MIN_VALUE.
        cache.addConsumption(Long.MAX_VALUE);
        cache.addConsumption(Long.MAX_VALUE);
        cache.addFeatureConsumption("f1", MIN_VALUE);
        cache.addFeatureConsumption("f1", -1);

        assertEquals(MAX_VALUE, cache.getConsumptions());
        assertEquals(MIN_VALUE, cache.getConsumptions("f1"));
        assertEquals(MIN_VALUE, ConsumptionDomain.clamp(Long.MIN_VALUE, "f"));
    }

    @Test
    void consumptionFieldsAreClampedAndTruncatedWhenRead() {
        // 1e20 clamps to MAX_VALUE, the string 12.9 truncates to 12, and a huge negative string
        // clamps to MIN_VALUE; null stays null and a non-number throws.
        LicenseData license = JsonSerialization.createGson().fromJson(LocalServer.json(
                "{'max_consumptions':1e20,'total_consumptions':'12.9','max_overages':'-99999999999999999999'}"), LicenseData.class);

        assertEquals(MAX_VALUE, license.getMaxConsumptions());
        assertEquals(12L, license.getTotalConsumptions());
        assertEquals(MIN_VALUE, license.getMaxOverages());
        assertNull(JsonSerialization.createGson().fromJson("{\"max_consumptions\":null}", LicenseData.class).getMaxConsumptions());
        assertThrows(NumberFormatException.class, () -> ConsumptionDomain.clamp("many", "f"));
    }

    @Test
    void deltaOutOfRangeIsRejected() {
        // MIN_VALUE itself passes, while one past MAX_VALUE fails with a message quoting both
        // bounds and the value.
        assertDoesNotThrow(() -> ConsumptionDomain.validateDelta(MIN_VALUE));
        ConsumptionOutOfRangeException error = assertThrows(ConsumptionOutOfRangeException.class,
                () -> ConsumptionDomain.validateDelta(MAX_VALUE + 1));
        assertEquals("Consumption value must be between " + MIN_VALUE + " and " + MAX_VALUE
                + ", but was " + (MAX_VALUE + 1) + ".", error.getMessage());
    }
}
