/*
 * Immutable body naming one user, by email and name, to assign.
 */
package com.zallavik.management.dto.request;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class AssignUserToLicenseRequest {
    String email;
    String firstName;
    String lastName;
}
