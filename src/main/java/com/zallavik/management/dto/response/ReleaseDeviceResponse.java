/*
 * Immutable single-message response; toBuilder copies an instance into a builder so altered copies
 * can be made.
 */
package com.zallavik.management.dto.response;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(toBuilder = true)
public class ReleaseDeviceResponse {
    String detail;
}
