package com.zallavik.dto;

import com.zallavik.LicenseData;

import lombok.Data;

/**
 * An air-gap policy's answer; AirGapAdapter fills the license with a validity period computed
 * from validDuration.
 */
@Data
public class AirGapResponse {
    /**
     * Kept as text; AirGapAdapter reads it to compute the validity period.
     */
    private String validDuration;
    private LicenseData data;
}
