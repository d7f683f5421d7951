package com.zallavik.internal.utils;

import com.zallavik.model.exceptions.validation.ConsumptionOutOfRangeException;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps consumption values within ±9,007,199,254,740,991 (2^53 − 1), the widest integer range a
 * double holds exactly. It can saturate silently, clamp longs or numeric strings with a warning,
 * or throw on out-of-range deltas.
 */
public final class ConsumptionDomain {
    private static final Logger log = LoggerFactory.getLogger(ConsumptionDomain.class);

    public static final long MAX_VALUE = 9_007_199_254_740_991L;
    public static final long MIN_VALUE = -9_007_199_254_740_991L;

    private static final BigDecimal MAX_DECIMAL = BigDecimal.valueOf(MAX_VALUE);
    private static final BigDecimal MIN_DECIMAL = BigDecimal.valueOf(MIN_VALUE);

    private ConsumptionDomain() {
    }

    public static boolean isInRange(long value) {
        return value >= MIN_VALUE && value <= MAX_VALUE;
    }

    public static long saturate(long value) {
        if (value > MAX_VALUE) {
            return MAX_VALUE;
        }
        if (value < MIN_VALUE) {
            return MIN_VALUE;
        }
        return value;
    }

    public static long add(long left, long right) {
        // Each operand is saturated first, so the raw sum is at most about 1.8e16, far below
        // Long.MAX_VALUE, and cannot overflow; add(MAX_VALUE, 1) returns MAX_VALUE.
        return saturate(saturate(left) + saturate(right));
    }

    public static long clamp(long value, String fieldName) {
        if (value > MAX_VALUE) {
            logClamp(fieldName, Long.toString(value), MAX_VALUE);
            return MAX_VALUE;
        }
        if (value < MIN_VALUE) {
            logClamp(fieldName, Long.toString(value), MIN_VALUE);
            return MIN_VALUE;
        }
        return value;
    }

    public static long clamp(String literal, String fieldName) {
        // BigDecimal accepts values beyond long range, as well as fractions and exponents; a
        // non-numeric literal throws NumberFormatException.
        BigDecimal value = new BigDecimal(literal.trim());
        if (value.compareTo(MAX_DECIMAL) > 0) {
            logClamp(fieldName, literal, MAX_VALUE);
            return MAX_VALUE;
        }
        if (value.compareTo(MIN_DECIMAL) < 0) {
            logClamp(fieldName, literal, MIN_VALUE);
            return MIN_VALUE;
        }
        // Fractions are truncated toward zero, so "12.9" gives 12 and "-12.9" gives -12; the value
        // is already in range, so longValueExact cannot throw.
        return value.setScale(0, RoundingMode.DOWN).longValueExact();
    }

    public static void validateDelta(long value) {
        if (!isInRange(value)) {
            // Unlike clamp, an out-of-range delta is rejected rather than adjusted.
            throw new ConsumptionOutOfRangeException(
                    "Consumption value must be between " + MIN_VALUE + " and " + MAX_VALUE + ", but was " + value + ".");
        }
    }

    private static void logClamp(String fieldName, String original, long clamped) {
        log.warn("Consumption field '{}' value {} is outside the supported range [{}, {}], clamped to {}.",
                fieldName, original, MIN_VALUE, MAX_VALUE, clamped);
    }
}
