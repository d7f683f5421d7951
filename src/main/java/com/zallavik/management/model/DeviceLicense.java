package com.zallavik.management.model;

import lombok.Value;

/**
 * The license a device belongs to.
 */
@Value
public class DeviceLicense {
    /**
     * Only the id and key, which are enough to look up the full license.
     */
    Long id;
    String licenseKey;
}
