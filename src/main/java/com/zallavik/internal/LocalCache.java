/*
 * Accumulates usage counts in memory: one overall total in an AtomicLong and per-feature totals in
 * a HashMap, both summed with ConsumptionDomain.add so they stop at its bounds instead of
 * wrapping. The total is updated without locking, while every access to the feature map goes
 * through methods synchronized on the instance. The reset methods return the accumulated value and
 * clear it in the same step, so a caller can take what has built up since the last reset.
 */
package com.zallavik.internal;

import com.zallavik.LicenseData;
import com.zallavik.internal.utils.ConsumptionDomain;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class LocalCache {
    private AtomicLong consumptions;
    private Map<String, Long> featureConsumptions;
    private LicenseData license;

    public LocalCache() {
        this.consumptions = new AtomicLong(0);
        this.featureConsumptions = new HashMap<>();
    }

    public void addConsumption(long consumptions) {
        // accumulateAndGet applies the saturating add atomically; for example, a total of
        // MAX_VALUE - 1 plus 5 stays at MAX_VALUE.
        this.consumptions.accumulateAndGet(consumptions, ConsumptionDomain::add);
    }

    public synchronized void addFeatureConsumption(String feature, long consumptions) {
        // A feature with no entry starts from 0; this read-then-put is only consistent because the
        // method holds the instance lock.
        long old = featureConsumptions.getOrDefault(feature, 0L);
        this.featureConsumptions.put(feature, ConsumptionDomain.add(old, consumptions));
    }

    public long getConsumptions() {
        return consumptions.get();
    }

    private synchronized boolean hasConsumptions(String feature) {
        return this.featureConsumptions.getOrDefault(feature, 0L) != 0;
    }

    public synchronized long getConsumptions(String feature) {
        return this.featureConsumptions.getOrDefault(feature, 0L);
    }

    /**
     * Returns a copy of the feature names taken under the lock, so callers can iterate it while
     * features are added or reset.
     */
    public synchronized Set<String> getFeatures() {
        return new HashSet<>(this.featureConsumptions.keySet());
    }

    public long resetConsumptions() {
        // getAndSet returns the total and zeroes it in one atomic step, so a concurrent addition
        // lands either in the returned value or in the next one.
        return this.consumptions.getAndSet(0);
    }

    public synchronized Long resetFeatureConsumption(String feature) {
        // Removes the entry entirely and returns null rather than 0 for a feature with no entry;
        // getConsumptions then reports 0 for it.
        return this.featureConsumptions.remove(feature);
    }

    public synchronized void updateLicense(LicenseData license) {
        this.license = license;
    }
}
