/*
 * Adds a consumption count to LicenseRequest; the Lombok SuperBuilder lets callers set inherited
 * fields and consumptions in one builder.
 */
package com.zallavik.dto;

import com.google.gson.annotations.JsonAdapter;
import com.zallavik.internal.utils.ConsumptionAdapter;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * Request for consumption operations
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@SuperBuilder
public class ConsumptionRequest extends LicenseRequest {

    /**
     * Gson reads and writes this count through ConsumptionAdapter instead of its default Long
     * handling.
     */
    @JsonAdapter(ConsumptionAdapter.class)
    private Long consumptions;
}
