package com.zallavik.dto.auth;

import lombok.Value;

@Value
public class OAuthTokenResponse {
    /**
     * The snake_case policy fills these from access_token, token_type and expires_in.
     */
    String accessToken;
    String tokenType;
    /**
     * Seconds from issue until the token expires.
     */
    long expiresIn;
}
