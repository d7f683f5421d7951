/*
 * Immutable client credentials for a token request; the grant type defaults to client_credentials.
 */
package com.zallavik.dto.auth;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class OAuthTokenRequest {
    String clientId;
    String clientSecret;
    @Builder.Default
    String grantType = "client_credentials";
}
