package com.zallavik.management.dto.request;

import com.google.gson.JsonElement;

import lombok.Builder;
import lombok.Value;

/**
 * Fields use boxed types so that unset ones stay null, and Gson leaves null fields out of the
 * output by default.
 */
@Value
@Builder
public class UpdateLicenseProductFeature {
    String productFeature;
    Integer maxConsumption;
    Integer totalConsumptions;
    String expiryDate;
    Boolean allowOverages;
    Integer maxOverages;
    Boolean resetConsumption;
    String consumptionPeriod;
    Boolean isFloating;
    Boolean isFloatingCloud;
    Integer floatingUsers;
    Integer floatingTimeout;
    JsonElement metadata;
}
