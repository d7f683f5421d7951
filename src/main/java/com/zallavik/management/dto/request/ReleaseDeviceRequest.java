package com.zallavik.management.dto.request;

import lombok.Builder;
import lombok.Value;

/**
 * The device whose floating seat is released, by id.
 */
@Value
@Builder
public class ReleaseDeviceRequest {
    /**
     * The body of releaseDevice. The usage being released is in the path.
     */
    Long deviceId;
}
