/*
 * Feign client for the token endpoint, relative to the configured auth URL.
 */
package com.zallavik.api;

import com.zallavik.dto.auth.OAuthTokenResponse;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * The OAuth 2.0 token endpoint.
 */
public interface AuthApi {
    /**
     * The three values go out under the OAuth form names, and the JSON answer becomes an
     * OAuthTokenResponse.
     */
    @RequestLine("POST /token")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    OAuthTokenResponse getToken(@Param("client_id") String clientId,
                                @Param("client_secret") String clientSecret,
                                @Param("grant_type") String grantType);
}
