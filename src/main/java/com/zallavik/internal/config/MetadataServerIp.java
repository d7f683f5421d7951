package com.zallavik.internal.config;

/**
 * Base URL of the cloud metadata server: the cloud's link-local address, unless the system
 * property zallavik.metadataServer points elsewhere.
 */
public class MetadataServerIp {
    public static final String PROPERTY = "zallavik.metadataServer";
    private static final String CLOUD_METADATA_URL = "http://169.254.169.254";

    public String getIpAddress() {
        // Read on every call, so a property set later applies to clients built after it is set.
        return System.getProperty(PROPERTY, CLOUD_METADATA_URL);
    }
}
