package com.zallavik;

import feign.Logger;

import java.util.List;

import javax.net.ssl.HostnameVerifier;

import lombok.Builder;
import lombok.Value;

import okhttp3.ConnectionSpec;

/**
 * Settings of the OAuth client: credentials, the authorization server and the HTTP client.
 */
@Value
@Builder
public class BaseConfiguration {
    String clientId;
    String clientSecret;

    /**
     * Must end with a slash; the token path is appended to it.
     */
    @Builder.Default
    String authURL = "https://auth.zallavik.com/oauth/";

    /**
     * False unless set, which gives the never-retry policy; true gives the retrying policy from
     * ApiBuilderHelper.
     */
    boolean enableRetrying;

    @Builder.Default
    Logger.Level requestLogging = Logger.Level.NONE;

    /**
     * In seconds, applied alike to the read, write and connect timeouts.
     */
    @Builder.Default
    Long requestTimeout = 10L;

    String proxyHost;
    Integer proxyPort;
    String proxyUser;
    String proxyPass;
    String proxyCertPath;

    HostnameVerifier hostnameVerifier;
    boolean disableSsl;
    List<ConnectionSpec> connectionSpecs;
}
