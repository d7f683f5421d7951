package com.zallavik.api;

import com.zallavik.BaseConfiguration;
import com.zallavik.management.api.ApiFactory;

import okhttp3.OkHttpClient;

/**
 * Connects BaseConfiguration to the SSL setup in ApiFactory, so the OAuth client shares it with
 * the management clients.
 */
public final class ZallaVikApiBuilderFactory {
    private ZallaVikApiBuilderFactory() {
    }

    /**
     * The same TLS setup as the management clients: the JVM's trust plus the proxy certificate,
     * the hostname verifier, and SSL disabled when asked.
     */
    public static void configureSSL(BaseConfiguration configuration, OkHttpClient.Builder builder) {
        ApiFactory.configureSSL(configuration.getProxyCertPath(), configuration.getHostnameVerifier(),
                configuration.isDisableSsl(), builder);
    }
}
