package com.zallavik.dto;

import com.zallavik.LicenseData;
import com.zallavik.model.InstallationFile;

import lombok.Data;

/**
 * A license check's answer: the license and its installation file, filled by CheckResponseAdapter.
 */
@Data
public class CheckResponse {
    /**
     * Both fields are set by CheckResponseAdapter, not by field-name mapping.
     */
    private LicenseData data;
    private InstallationFile file;
}
