package com.zallavik.management.dto.request;

import com.google.gson.JsonElement;
import com.zallavik.model.exceptions.validation.ConfigurationException;

import lombok.Builder;
import lombok.Value;

/**
 * Immutable value with all fields nullable, so only set fields are sent as updates.
 */
@Value
@Builder
public class UpdateLicenseRequest {

    Integer maxActivations;
    Integer maxConsumptions;
    Boolean allowOverages;
    Integer maxOverages;
    Boolean resetConsumption;
    String consumptionPeriod;
    Boolean isTrial;
    Integer trialDays;
    Boolean enableMaintenancePeriod;
    String maintenanceDuration;
    Boolean isFloating;
    Boolean isFloatingCloud;
    Integer floatingUsers;
    String validDuration;
    String validityPeriod;
    Boolean preventVm;
    String note;
    Integer maxLicenseFeatures;
    Integer floatingTimeout;
    Integer maxTransfers;
    Boolean allowUnlimitedActivations;
    JsonElement metadata;
    Boolean enabled;
    Integer totalConsumptions;

    public static class UpdateLicenseRequestBuilder {

        /**
         * Replaces the Lombok-generated build() so that every request is checked before it exists;
         * unset fields stay null.
         */
        public UpdateLicenseRequest build() throws ConfigurationException {

            // Only an explicit true on both fails; true with false or null passes.
            if (Boolean.TRUE.equals(isFloating) && Boolean.TRUE.equals(isFloatingCloud)) {
                throw new ConfigurationException("You must not set both isFloating and isFloatingCloud attributes to true.");
            }

            // isTrial must be given, as true or false, whenever any trial-length field is set;
            // false still counts as set.
            boolean trialAttributesWithoutIsTrial =
                    (trialDays != null || validityPeriod != null || validDuration != null) &&
                            isTrial == null;

            if (trialAttributesWithoutIsTrial) {
                throw new ConfigurationException("When updating trialDays, validityPeriod or validDuration, then isTrial needs to be set to true or false.");
            }

            // Same rule: maintenanceDuration requires an explicit enableMaintenancePeriod.
            boolean maintenanceDurationWithoutEnable =
                    maintenanceDuration != null && enableMaintenancePeriod == null;

            if (maintenanceDurationWithoutEnable) {
                throw new ConfigurationException("When updating maintenanceDuration, enableMaintenancePeriod must be set to either true or false.");
            }

            // The argument order must match the field declaration order, since Lombok's all-args
            // constructor takes fields in that order; adjacent fields of the same type, such as
            // trialDays and floatingUsers, would swap without a compile error.
            return new UpdateLicenseRequest(
                    maxActivations,
                    maxConsumptions,
                    allowOverages,
                    maxOverages,
                    resetConsumption,
                    consumptionPeriod,
                    isTrial,
                    trialDays,
                    enableMaintenancePeriod,
                    maintenanceDuration,
                    isFloating,
                    isFloatingCloud,
                    floatingUsers,
                    validDuration,
                    validityPeriod,
                    preventVm,
                    note,
                    maxLicenseFeatures,
                    floatingTimeout,
                    maxTransfers,
                    allowUnlimitedActivations,
                    metadata,
                    enabled,
                    totalConsumptions

            );
        }


    }

}
