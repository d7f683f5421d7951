/*
 * Builds an X509 trust manager that checks server chains first against the JVM's default trust
 * store and, only when that fails, against an in-memory key store holding the certificates passed
 * to the constructor. Client chains are checked by the JVM trust alone, and the accepted issuers
 * are the two sets joined, JVM ones first.
 */
package com.zallavik.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the JVM trusts, and the given certificates besides.
 */
public class ZallaVikTrustManager implements X509TrustManager {
    private final X509TrustManager jvmTrust;
    private final X509TrustManager extraTrust;

    public ZallaVikTrustManager(X509Certificate[] additionalCerts) {
        try {
            this.jvmTrust = trustManagerOf(null);
            KeyStore extra = null;
            // With no extra certificates no key store is made, extraTrust stays null, and server
            // checks fail exactly as the JVM's would.
            if (additionalCerts.length > 0) {
                extra = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty key store, which must happen before
                // any entry can be set.
                extra.load(null, null);
                for (int i = 0; i < additionalCerts.length; i++) {
                    // Indexed aliases keep each certificate as its own entry, since setting an
                    // existing alias would replace it.
                    extra.setCertificateEntry("additional-" + i, additionalCerts[i]);
                }
            }
            this.extraTrust = extra == null ? null : trustManagerOf(extra);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot set up the trust manager", e);
        }
    }

    private static X509TrustManager trustManagerOf(KeyStore keyStore) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory fall back to the JVM's default trust material.
        factory.init(keyStore);
        return (X509TrustManager) Arrays.stream(factory.getTrustManagers())
                .filter(X509TrustManager.class::isInstance).findFirst().orElseThrow();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        jvmTrust.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            jvmTrust.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (extraTrust == null) {
                throw e;
            }
            extraTrust.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        Stream<X509Certificate> extra = extraTrust == null ? Stream.empty() : Arrays.stream(extraTrust.getAcceptedIssuers());
        return Stream.concat(Arrays.stream(jvmTrust.getAcceptedIssuers()), extra).toArray(X509Certificate[]::new);
    }
}
