package com.zallavik.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * The fields that name the license and the device a request is about.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@SuperBuilder
public class LicenseRequest {
    private String product;
    private String hardwareId;
    private String licenseKey;
}
