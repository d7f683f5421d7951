/*
 * Builds Feign HTTP clients for the license and order management APIs, each backed by an OkHttp
 * client that carries authorization, timeouts, proxy, connection specs and TLS settings taken from
 * a ManagementConfiguration. The public build methods share buildBaseFeign, which calls
 * buildHttpClient, which ends by calling configureSSL. One Gson instance serves as the request
 * encoder, the response decoder and the error decoder, so JSON handling is the same for success
 * and failure responses.
 */
package com.zallavik.management.api;

import com.google.gson.Gson;
import com.zallavik.api.ApiBuilderHelper;
import com.zallavik.internal.utils.SnakeCaseEncoder;
import com.zallavik.internal.utils.StashErrorDecoder;
import com.zallavik.management.LicenseService;
import com.zallavik.management.ManagementConfiguration;
import com.zallavik.management.OrderService;
import com.zallavik.model.exceptions.infrastructure.InfrastructureException;
import com.zallavik.utils.CertFileReader;
import com.zallavik.utils.ZallaVikTrustManager;

import feign.Feign;
import feign.Retryer;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;
import feign.okhttp.OkHttpClient;
import feign.slf4j.Slf4jLogger;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Static factory only; the private constructor prevents instances.
 */
public class ApiFactory {

    private ApiFactory() {
    }

    /**
     * Returns a Feign proxy for LicensesApi rooted at the configured API URL, logging under the
     * LicenseService class so request logs appear with that service's logger.
     */
    public static LicensesApi buildFeignForLicenses(
        ManagementConfiguration configuration,
        Gson gson,
        ManagementAuthorizationService service) {

        return buildBaseFeign(configuration, gson, service)
            .logger(new Slf4jLogger(LicenseService.class))
            .target(LicensesApi.class, configuration.getApiUrl());
    }

    /**
     * Same wiring as the license client, but the proxy implements OrdersApi and logs under the
     * OrderService class.
     */
    public static OrdersApi buildFeignForOrders(
        ManagementConfiguration configuration,
        Gson gson,
        ManagementAuthorizationService service) {

        return buildBaseFeign(configuration, gson, service)
            .logger(new Slf4jLogger(OrderService.class))
            .target(OrdersApi.class, configuration.getApiUrl());
    }

    private static Feign.Builder buildBaseFeign(ManagementConfiguration configuration,
                                                Gson gson,
                                                ManagementAuthorizationService service) {
        // Whether retries happen is decided only by the configuration flag passed to the shared
        // helper.
        final Retryer retryer = ApiBuilderHelper.createRetryer(configuration.isEnableRetrying());

        // Query-map parameters go through SnakeCaseEncoder, and non-2xx responses are turned into
        // exceptions by StashErrorDecoder using the shared Gson.
        return Feign.builder()
            .queryMapEncoder(new SnakeCaseEncoder())
            .logLevel(configuration.getRequestLogging())
            .errorDecoder(new StashErrorDecoder(gson))
            .client(new OkHttpClient(buildHttpClient(configuration, service)))
            .retryer(retryer)
            .decoder(new GsonDecoder(gson))
            .encoder(new GsonEncoder(gson));
    }

    private static okhttp3.OkHttpClient buildHttpClient(
        ManagementConfiguration configuration,
        ManagementAuthorizationService authorizationService) {

        // The interceptor is attached before any other setting, so every request made by this
        // client passes through ManagementAuthInterceptor.
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder()
            .addInterceptor(new ManagementAuthInterceptor(authorizationService));

        ApiBuilderHelper.setTimeout(configuration.getRequestTimeout(), builder);
        ApiBuilderHelper.addProxySettings(
            configuration.getProxyHost(), configuration.getProxyPort(),
            configuration.getProxyUser(), configuration.getProxyPass(),
            builder
        );
        ApiBuilderHelper.addConnectionSpecs(builder, configuration.getConnectionSpecs());
        // TLS setup runs last, after timeouts, proxy and connection specs have been applied to the
        // same builder.
        configureSSL(configuration.getProxyCertPath(), configuration.getHostnameVerifier(),
            configuration.isDisableSsl(), builder);

        return builder.build();
    }

    /**
     * Public so other client factories can reuse it; it mutates the given builder and returns
     * nothing.
     */
    public static void configureSSL(String proxyCertPath, HostnameVerifier hostnameVerifier, boolean disableSsl,
                                    okhttp3.OkHttpClient.Builder builder) {
        X509Certificate proxyCertificate = CertFileReader.readPEM(proxyCertPath);
        boolean trustCustomProxyCert = proxyCertificate != null;
        // Without a readable proxy certificate the trust manager gets an empty extra-certificate
        // array, never a null one.
        X509Certificate[] additionalTrustedCerts = trustCustomProxyCert ? new X509Certificate[]{proxyCertificate} : new X509Certificate[0];

        final ZallaVikTrustManager trustManager = new ZallaVikTrustManager(additionalTrustedCerts);

        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            final TrustManager[] trustManagers = new TrustManager[]{trustManager};
            // Null key managers mean no client certificate is presented, and a null SecureRandom
            // makes the JDK use its default source.
            sslContext.init(null, trustManagers, null);

            // OkHttp takes the trust manager together with the socket factory, so the same
            // instance is passed to both.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception exception) {
            // Checked JSSE failures such as an unknown protocol or a failed context init are
            // rethrown as the unchecked InfrastructureException.
            throw new InfrastructureException(exception);
        }

        ApiBuilderHelper.setHostnameVerifier(builder, hostnameVerifier);

        // This runs after the custom trust manager and hostname verifier are installed.
        if (disableSsl) {
            ApiBuilderHelper.disableSsl(builder);
        }
    }
}
