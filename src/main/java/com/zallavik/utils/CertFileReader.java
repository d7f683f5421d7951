package com.zallavik.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class CertFileReader {
    private CertFileReader() {
    }

    /**
     * Reads a PEM certificate; null when the path is null or the file can't be read as one.
     */
    public static X509Certificate readPEM(String path) {
        if (path == null) {
            return null;
        }
        // Try-with-resources closes the stream even when parsing fails and null is returned.
        try (InputStream in = new FileInputStream(path)) {
            // Only one certificate is read, so a file holding several gives just the first.
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            return null;
        }
    }
}
