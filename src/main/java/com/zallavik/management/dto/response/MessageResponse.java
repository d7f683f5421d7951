/*
 * Immutable answer holding only the server's message text.
 */
package com.zallavik.management.dto.response;

import lombok.Value;

@Value
public class MessageResponse {
    String message;
}
