/*
 * One user's bulk-assignment result: the email and any new password.
 */
package com.zallavik.management.dto.response;

import lombok.Value;

@Value
public class MultipleAssignmentResponse {
    String email;
    String newPassword;
}
