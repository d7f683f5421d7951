/*
 * Immutable body carrying the new password of a set-password call.
 */
package com.zallavik.management.dto.request;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class SetPasswordRequest {
    String password;
}
