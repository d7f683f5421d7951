/*
 * Immutable license record filled by Gson; JSON keys map to these fields by name, so renaming a
 * field changes which key it reads. Boxed types stay null when a key is absent.
 */
package com.zallavik.management.model;

import com.google.gson.JsonElement;

import java.util.List;

import lombok.Value;

/**
 * A license as the management API shows it.
 */
@Value
public class BackOfficeLicense {
    Long id;
    String licenseKey;
    Boolean active;
    Boolean enabled;
    Integer timesActivated;
    Integer maxActivations;
    Long maxConsumptions;
    Long totalConsumptions;
    Boolean allowOverages;
    Long maxOverages;
    Boolean resetConsumption;
    String consumptionPeriod;
    Boolean isTrial;
    Integer trialDays;
    Boolean enableMaintenancePeriod;
    String maintenanceDuration;
    Boolean isFloating;
    Boolean isFloatingCloud;
    Integer floatingUsers;
    Integer floatingTimeout;
    String validDuration;
    String validityPeriod;
    Boolean preventVm;
    String note;
    Integer maxLicenseFeatures;
    Integer maxTransfers;
    Boolean allowUnlimitedActivations;
    /**
     * Kept as unparsed JSON, so any shape the server sends is preserved.
     */
    JsonElement metadata;
    List<BackOfficeLicenseFeature> productFeatures;
}
