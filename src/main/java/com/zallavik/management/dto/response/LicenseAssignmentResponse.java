package com.zallavik.management.dto.response;

import lombok.Value;

/**
 * The new user's password, or null when the user already had one.
 */
@Value
public class LicenseAssignmentResponse {
    String newPassword;
}
