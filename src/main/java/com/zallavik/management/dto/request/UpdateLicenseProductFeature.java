/*
 * Request body for updating a product feature on a license, built through a Lombok builder whose
 * long-valued setters also accept int arguments. All fields are boxed, so a field the caller never
 * sets stays null instead of taking a primitive default.
 */
package com.zallavik.management.dto.request;

import com.google.gson.JsonElement;

import lombok.Builder;
import lombok.Data;

@Data
public final class UpdateLicenseProductFeature {
    private final String productFeature;
    private final Long maxConsumption;
    private final Long totalConsumptions;
    private final String expiryDate;
    private final Boolean allowOverages;
    private final Long maxOverages;
    private final Boolean resetConsumption;
    private final String consumptionPeriod;
    private final Boolean isFloating;
    private final Boolean isFloatingCloud;
    private final Integer floatingUsers;
    private final Integer floatingTimeout;
    /**
     * Free-form JSON, kept as a Gson tree rather than a typed object.
     */
    private final JsonElement metadata;

    /**
     * Package-private, so code outside this package can create instances only through builder().
     */
    @Builder
    UpdateLicenseProductFeature(
        final String productFeature,
        final Long maxConsumption,
        final Long totalConsumptions,
        final String expiryDate,
        final Boolean allowOverages,
        final Long maxOverages,
        final Boolean resetConsumption,
        final String consumptionPeriod,
        final Boolean isFloating,
        final Boolean isFloatingCloud,
        final Integer floatingUsers,
        final Integer floatingTimeout,
        final JsonElement metadata
    ) {
        this.productFeature = productFeature;
        this.maxConsumption = maxConsumption;
        this.totalConsumptions = totalConsumptions;
        this.expiryDate = expiryDate;

        this.allowOverages = allowOverages;
        this.maxOverages = maxOverages;

        this.resetConsumption = resetConsumption;
        this.consumptionPeriod = consumptionPeriod;

        this.isFloating = isFloating;
        this.isFloatingCloud = isFloatingCloud;
        this.floatingUsers = floatingUsers;
        this.floatingTimeout = floatingTimeout;

        this.metadata = metadata;
    }

    /**
     * Declaring the builder class lets Lombok generate the remaining setters and build() while
     * keeping these hand-written overloads.
     */
    public static class UpdateLicenseProductFeatureBuilder {

        public UpdateLicenseProductFeatureBuilder maxConsumption(Long maxConsumption) {
            this.maxConsumption = maxConsumption;
            return this;
        }

        /**
         * Java will not box an int into a Long, so without this overload maxConsumption(10) would
         * not compile; here 10 becomes Long.valueOf(10), that is 10L, and goes through the Long
         * setter.
         */
        public UpdateLicenseProductFeatureBuilder maxConsumption(int maxConsumption) {
            return maxConsumption(Long.valueOf(maxConsumption));
        }

        public UpdateLicenseProductFeatureBuilder totalConsumptions(Long totalConsumptions) {
            this.totalConsumptions = totalConsumptions;
            return this;
        }

        /**
         * Same int-to-Long bridge for totalConsumptions.
         */
        public UpdateLicenseProductFeatureBuilder totalConsumptions(int totalConsumptions) {
            return totalConsumptions(Long.valueOf(totalConsumptions));
        }

        public UpdateLicenseProductFeatureBuilder maxOverages(Long maxOverages) {
            this.maxOverages = maxOverages;
            return this;
        }

        /**
         * Same int-to-Long bridge for maxOverages.
         */
        public UpdateLicenseProductFeatureBuilder maxOverages(int maxOverages) {
            return maxOverages(Long.valueOf(maxOverages));
        }
    }
}
