package com.zallavik.api;

import com.google.gson.Gson;
import com.zallavik.BaseConfiguration;
import com.zallavik.JsonSerialization;
import com.zallavik.dto.auth.OAuthTokenRequest;
import com.zallavik.dto.auth.OAuthTokenResponse;
import com.zallavik.internal.utils.StashErrorDecoder;
import com.zallavik.model.exceptions.validation.ConfigurationException;

import feign.Feign;
import feign.Retryer;
import feign.form.FormEncoder;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;
import feign.okhttp.OkHttpClient;
import feign.slf4j.Slf4jLogger;

import lombok.Getter;

/**
 * Service for managing OAuth 2.0 access tokens
 */
public class OAuthService {

    private final AuthApi authApi;
    @Getter
    private OAuthTokenRequest tokenRequest;
    private OAuthTokenResponse tokenResponse;
    private long tokenAcquiredTime;

    public OAuthService(BaseConfiguration configuration) {
        // Grant type is not set here. getAccessToken sends whatever value the builder defaults to.
        this.tokenRequest = OAuthTokenRequest.builder()
                .clientId(configuration.getClientId())
                .clientSecret(configuration.getClientSecret())
                .build();

        // The same Gson instance feeds the encoder, the decoder and the error decoder, so request
        // fields, responses and error bodies all follow one naming scheme.
        Gson snakeCaseGson = JsonSerialization.createGson();
        Retryer retryer = ApiBuilderHelper.createRetryer(configuration.isEnableRetrying());

        // Form encoding wraps the Gson encoder, so form parameters are handled by the form encoder
        // and other bodies fall through to Gson.
        this.authApi = Feign.builder()
                .retryer(retryer)
                .logLevel(configuration.getRequestLogging())
                .errorDecoder(new StashErrorDecoder(snakeCaseGson))
                .encoder(new FormEncoder(new GsonEncoder(snakeCaseGson)))
                .decoder(new GsonDecoder(snakeCaseGson))
                .client(buildClient(configuration))
                .logger(new Slf4jLogger(OAuthService.class))
                .target(AuthApi.class, configuration.getAuthURL());
    }

    /**
     * Retrieves an OAuth access token. If no token exists or the current token has expired,
     * a new token will be fetched from the authorization API.
     *
     * @return A valid OAuth access token string
     * @throws RuntimeException if token retrieval fails
     */
    public synchronized String getAccessToken() {
        // Check if token is missing or expired (with 5-second buffer)
        if (tokenResponse == null || isTokenExpired()) {
            // Runs under the method lock, so concurrent callers share one fetch instead of each
            // requesting a token. If the call throws, the previous response is left unchanged.
            this.tokenResponse = authApi.getToken(
                    tokenRequest.getClientId(),
                    tokenRequest.getClientSecret(),
                    tokenRequest.getGrantType()
            );
            // The time is taken after the response arrives, so request latency counts toward the
            // token's lifetime rather than against it.
            this.tokenAcquiredTime = System.currentTimeMillis();
        }

        return tokenResponse.getAccessToken();
    }

    /**
     * Updates the OAuth client secret for token requests.
     *
     * @param newClientSecret The new OAuth Client Secret
     * @throws RuntimeException if the new client secret is null or empty
     */
    public synchronized void changeClientSecret(String newClientSecret) {
        if (newClientSecret == null || newClientSecret.isEmpty()) {
            throw new ConfigurationException("New OAuth Client Secret cannot be null or empty!");
        }

        // Create a new token request with the existing client ID and the new client secret.
        // Unlike updateCredentials, the cached token is kept, so getAccessToken keeps returning it
        // until it expires.
        this.tokenRequest = OAuthTokenRequest.builder()
                .clientId(tokenRequest.getClientId())
                .clientSecret(newClientSecret)
                .build();
    }

    /**
     * Updates both the OAuth client ID and client secret for token requests.
     *
     * @param newClientId The new OAuth Client ID
     * @param newClientSecret The new OAuth Client Secret
     * @throws RuntimeException if the new client ID or client secret is null or empty
     */
    public synchronized void updateCredentials(String newClientId, String newClientSecret) {
        // Both values are checked before anything is assigned, so a rejected call leaves the
        // credentials unchanged.
        if (newClientId == null || newClientId.isEmpty()) {
            throw new ConfigurationException("New OAuth Client ID cannot be null or empty!");
        }

        if (newClientSecret == null || newClientSecret.isEmpty()) {
            throw new ConfigurationException("New OAuth Client Secret cannot be null or empty!");
        }

        // Create a new token request with the updated credentials
        this.tokenRequest = OAuthTokenRequest.builder()
                .clientId(newClientId)
                .clientSecret(newClientSecret)
                .build();

        // Clear the current token response to force new token retrieval on next getAccessToken() call
        this.tokenResponse = null;
    }

    /**
     * Checks if the current OAuth token has expired and needs to be refreshed.
     * Uses direct token expiry time with a 5-second buffer to account for transmission delays.
     *
     * @return true if the token needs to be refreshed, false otherwise
     */
    private boolean isTokenExpired() {
        if (tokenResponse == null) {
            return true;
        }

        // expiresIn is in seconds. Multiplying by a long literal keeps the product in long
        // arithmetic.
        long expiresInMillis = tokenResponse.getExpiresIn() * 1000L;
        long bufferMillis = 5000L; // 5 second buffer to account for transmission time

        // Refreshes once elapsed time reaches expiry minus the buffer. Example: expiresIn 3600
        // gives 3,600,000 ms, so a refresh happens after 3,595,000 ms. An expiresIn of 5 or less
        // makes every call fetch a new token.
        return (System.currentTimeMillis() - tokenAcquiredTime) >= (expiresInMillis - bufferMillis);
    }


    /**
     * Applies the same timeout, proxy, connection-spec and SSL settings that the configuration
     * supplies for the other API clients.
     */
    private OkHttpClient buildClient(BaseConfiguration configuration) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();

        ApiBuilderHelper.setTimeout(configuration.getRequestTimeout(), clientBuilder);
        ApiBuilderHelper.addProxySettings(configuration.getProxyHost(), configuration.getProxyPort(),
                configuration.getProxyUser(), configuration.getProxyPass(), clientBuilder);
        ApiBuilderHelper.addConnectionSpecs(clientBuilder, configuration.getConnectionSpecs());

        // Add SSL configuration
        ZallaVikApiBuilderFactory.configureSSL(configuration, clientBuilder);

        return new OkHttpClient(clientBuilder.build());
    }
}
