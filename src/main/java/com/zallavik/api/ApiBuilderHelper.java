/*
 * Configures an OkHttp client builder and a Feign retryer for API clients. Each static method
 * changes the builder passed in. Callers pass the same builder through these methods before
 * building it, to apply timeouts, an HTTP proxy with optional basic proxy authentication, a
 * replacement TLS socket factory, connection specs and a hostname verifier. A null or empty
 * optional argument leaves the builder's existing setting untouched. Call order matters only where
 * two calls set the same option, such as the two proxy methods.
 */
package com.zallavik.api;

import com.zallavik.internal.services.ZallaVikApiRetryer;
import com.zallavik.model.exceptions.infrastructure.InfrastructureException;

import feign.Retryer;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import lombok.experimental.UtilityClass;
import lombok.val;

import okhttp3.Authenticator;
import okhttp3.ConnectionSpec;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;

@UtilityClass
public class ApiBuilderHelper {

    public static Retryer createRetryer(boolean enableRetrying) {
        // With retrying enabled, a new retryer with fixed arguments is built on each call;
        // otherwise the shared NEVER_RETRY constant is returned.
        return enableRetrying ? new ZallaVikApiRetryer(5000L, 20000L, 4) : ZallaVikApiRetryer.NEVER_RETRY;
    }

    /**
     * The one value, in seconds, applies to the read, write and connect timeouts, so 30 gives 30
     * seconds for each; it must be non-null because it is unboxed.
     */
    public static void setTimeout(Long requestTimeout, OkHttpClient.Builder builder) {
        builder.readTimeout(requestTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(requestTimeout, TimeUnit.SECONDS);
        builder.connectTimeout(requestTimeout, TimeUnit.SECONDS);
    }

    public static void addProxySettings(
            String proxyHost,
            Integer proxyPort,
            String proxyUser,
            String proxyPass,
            OkHttpClient.Builder builder
    ) {
        // Authentication is registered before the port check, so credentials are set even when no
        // proxy address is configured here; both the user and the password must be non-null.
        if (proxyUser != null && proxyPass != null) {
            Authenticator proxyAuth = createProxyBasicAuth(proxyUser, proxyPass);
            builder.proxyAuthenticator(proxyAuth);
        }

        if (proxyPort == null) {
            return;
        }

        InetSocketAddress proxyAddress;
        if (proxyHost == null) {
            // Without a host, the address uses the wildcard address and the given port.
            proxyAddress = new InetSocketAddress(proxyPort);
        } else {
            proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
        }

        Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
        builder.proxy(proxy);
    }

    public static void disableSsl(OkHttpClient.Builder builder) {
        // WARNING: All certificates will be considered trusted while ssl is disabled
        try {
            TrustManager[] trustAllCerts = createAllTrustingManager();
            // The context is initialised with the single trust manager from
            // createAllTrustingManager, and that same instance is cast and passed along with the
            // factory, because OkHttp takes the trust manager that matches the factory.
            val sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            val sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
        } catch (Exception ex) {
            // Any failure, such as an unavailable protocol or an init error, is rethrown as an
            // unchecked infrastructure exception.
            throw new InfrastructureException("Exception while disabling SSL", ex);
        }
    }

    private static Authenticator createProxyBasicAuth(final String username, final String password) {
        // OkHttp calls this when a proxy asks for authentication; the retry copies the failed
        // request and adds a Proxy-Authorization header that holds the Basic-encoded user and
        // password.
        return (route, response) -> {
            String credential = Credentials.basic(username, password);
            return response.request()
                    .newBuilder()
                    .addHeader("Proxy-Authorization", credential)
                    .build();
        };
    }

    private static TrustManager[] createAllTrustingManager() {
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };
    }

    public static void addConnectionSpecs(OkHttpClient.Builder builder, List<ConnectionSpec> connectionSpecs) {
        // A null or empty list keeps the builder's current connection specs.
        if (connectionSpecs != null && !connectionSpecs.isEmpty()) {
            builder.connectionSpecs(connectionSpecs);
        }
    }

    /**
     * Sets the hostname verifier for the given OkHttpClient builder.
     *
     * @param builder          The OkHttpClient builder to which the hostname verifier will be set.
     * @param hostnameVerifier The hostname verifier to be set.
     *                         If it is not null, then it will be set; otherwise, default verifier will be used.
     */
    public static void setHostnameVerifier(OkHttpClient.Builder builder, HostnameVerifier hostnameVerifier) {
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
    }

    /**
     * Sets the same HTTP proxy address as addProxySettings but registers no proxy authenticator; a
     * null port leaves the builder unchanged.
     */
    public static void addFloatingServerV2Settings(
            String proxyHost,
            Integer proxyPort,
            OkHttpClient.Builder builder
    ) {
        if (proxyPort == null) {
            return;
        }

        InetSocketAddress proxyAddress;
        if (proxyHost == null) {
            proxyAddress = new InetSocketAddress(proxyPort);
        } else {
            proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
        }

        Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
        builder.proxy(proxy);
    }
}
