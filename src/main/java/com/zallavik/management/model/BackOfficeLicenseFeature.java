package com.zallavik.management.model;

import com.google.gson.JsonElement;

import java.time.ZonedDateTime;

import lombok.Value;

/**
 * Represents a LicenseFeature in the ZallaVik system.
 */
@Value
public class BackOfficeLicenseFeature {

    Long id; // unique identifier
    ProductFeature productFeature; // product feature
    /**
     * Primitive int, so an absent value reads as 0, unlike the boxed Boolean and Long fields
     * below, which may be null.
     */
    int maxConsumption; // maximum consumption
    int totalConsumptions; // total consumptions
    /**
     * Lombok's getter hands out this array itself, so changing its elements alters this otherwise
     * immutable value.
     */
    DeviceFeature[] deviceFeatures; // device features
    Boolean allowUnlimitedConsumptions; // allow unlimited consumptions
    ZonedDateTime expiryDate; // expiry date
    Boolean allowOverages; // allow overages
    Long maxOverages; // maximum overages
    Boolean resetConsumption; // reset consumption
    String consumptionPeriod; // consumption period
    Boolean isFloating; // is floating
    Boolean isFloatingCloud; // is floating cloud
    Long floatingUsers; // floating users
    Long floatingTimeout; // floating timeout
    /**
     * Raw Gson tree, so its shape is not checked here.
     */
    JsonElement metadata; // metadata
    Long license; // license id

}
