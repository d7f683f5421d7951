package com.zallavik.internal.services;

import feign.Retryer;

/**
 * Feign's backoff retryer, and the one that never retries.
 */
public class ZallaVikApiRetryer extends Retryer.Default {
    public static final Retryer NEVER_RETRY = Retryer.NEVER_RETRY;

    public ZallaVikApiRetryer(long period, long maxPeriod, int maxAttempts) {
        super(period, maxPeriod, maxAttempts);
    }
}
