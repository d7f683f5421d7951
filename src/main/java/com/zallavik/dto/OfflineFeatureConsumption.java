package com.zallavik.dto;

import com.google.gson.annotations.JsonAdapter;
import com.zallavik.internal.utils.ConsumptionAdapter;

import lombok.Builder;
import lombok.Value;

/**
 * Represents the consumption data for a specific feature when working in offline mode.
 */
@Value
@Builder
public class OfflineFeatureConsumption {
    /**
     * The name of the feature whose consumption is being tracked
     */
    String feature;

    /**
     * The number of consumption units to add to the feature.
     */
    @JsonAdapter(ConsumptionAdapter.class)
    Long consumptions;
}
