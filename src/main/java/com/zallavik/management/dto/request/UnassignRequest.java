/*
 * Immutable request identifying a license user to unassign, by id or email.
 */
package com.zallavik.management.dto.request;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class UnassignRequest {
    Integer licenseUserId;
    String licenseUserEmail;
}
