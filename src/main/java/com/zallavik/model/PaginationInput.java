package com.zallavik.model;

import lombok.Builder;
import lombok.Value;

/**
 * The page asked for, sent as query parameters.
 */
@Value
@Builder
public class PaginationInput {
    /**
     * Sent as query parameters by getLicenseProductFeatures through its query map.
     */
    Integer limit;
    Integer offset;
}
