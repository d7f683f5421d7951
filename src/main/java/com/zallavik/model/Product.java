/*
 * Immutable product record whose fields are filled from JSON by Gson. Lombok's @Value makes every
 * field private and final and generates getters, equals, hashCode and toString. The metadata field
 * stays a raw JsonElement.
 */
package com.zallavik.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.zallavik.internal.utils.ConsumptionAdapter;

import lombok.Value;

@Value
public class Product {
    Long productId;
    String productName;
    String shortCode;
    boolean allowTrial;
    int trialDays;
    String authorizationMethod;
    boolean allowOverages;
    /**
     * Gson converts this field with ConsumptionAdapter instead of its default long handling.
     */
    @JsonAdapter(ConsumptionAdapter.class)
    long maxOverages;
    boolean preventVm;
    String validityPeriod;
    int floatingTimeout;
    Long companyId;
    JsonElement metadata;
}
