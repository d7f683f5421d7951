package com.zallavik.management.model;

import java.time.ZonedDateTime;

import lombok.Value;

/**
 * Represents the relationship between a device and a product feature.
 */
@Value
public class DeviceFeature {

    /**
     * An internal ID for this {@link DeviceFeature}
     */
    Long id;

    /**
     * A {@link BackOfficeDevice} object associated with this {@link DeviceFeature}
     */
    BackOfficeDevice device;

    /**
     * An {@link ZonedDateTime} instant of the device feature creation time.
     */
    ZonedDateTime createdAt;

    /**
     * An {@link ZonedDateTime} instant of the device feature update time.
     */
    ZonedDateTime updatedAt;

    /**
     * An {@link ZonedDateTime} instant at which the floating license of this feature was last seen on the device.
     */
    ZonedDateTime floatingLastSeen;

    /**
     * A value of {@code true} means the device is using a floating seat of this feature.
     */
    Boolean floatingInUse;

    /**
     * An {@link ZonedDateTime} instant of the last check.
     */
    ZonedDateTime lastCheck;
}
