package com.zallavik.management.dto.request;

import lombok.Builder;
import lombok.Value;

/**
 * Device search filters, sent as query parameters.
 */
@Value
@Builder(toBuilder = true)
public class SearchDevicesRequest {
    /**
     * toBuilder lets a caller copy a search while changing only the offset, to page through
     * results.
     */
    Integer limit;
    Integer offset;
    Long license;
}
