/*
 * Immutable body listing the users to assign to one license together.
 */
package com.zallavik.management.dto.request;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class AssignMultipleUsersRequest {
    List<AssignUserToLicenseRequest> users;
}
