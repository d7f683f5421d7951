/*
 * Looks up a cloud instance id from the AWS or Azure metadata server through a Feign client aimed
 * at the address from MetadataServerIp, inside one lazily created shared instance. The AWS and
 * Azure getters turn connection failures into MetadataServiceBlockedException or
 * NotCloudPlatformException. getAutoInstanceId races both providers on a shared cached thread pool
 * and falls back to the automatic hardware id. Each lookup method first rebuilds the shared api
 * client with its own timeout, so a query uses whichever client was built most recently.
 */
package com.zallavik.internal.services;

import com.zallavik.identity.HardwareIdStrategy;
import com.zallavik.internal.clouddetection.CloudPlatformAPI;
import com.zallavik.internal.clouddetection.MetaServerAPIFactory;
import com.zallavik.internal.config.AzureConfig;
import com.zallavik.internal.config.MetadataServerIp;
import com.zallavik.model.exceptions.infrastructure.cloudcheck.MetadataServiceBlockedException;
import com.zallavik.model.exceptions.infrastructure.cloudcheck.NotCloudPlatformException;

import feign.RetryableException;

import java.net.ConnectException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CloudPlatformService {
    private static volatile CloudPlatformService instance;
    /**
     * Shared by every call; each auto-detect call submits three tasks (the outer one plus one per
     * provider), and the cached pool creates threads as needed.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The outer wait of 1500 ms is longer than the 1000 ms inner wait, which leaves time for the
     * inner wait to finish before the outer one gives up.
     */
    private static final long AUTO_DETECT_TIMEOUT_MS = 1500;
    private static final long CLOUD_CHECK_TIMEOUT_MS = 1000;
    private final MetadataServerIp config;
    private volatile CloudPlatformAPI api;

    private CloudPlatformService(MetadataServerIp config) {
        this.config = config;
        this.api = MetaServerAPIFactory.getCloudPlatformApiBuilder(CLOUD_CHECK_TIMEOUT_MS)
                .target(CloudPlatformAPI.class, config.getIpAddress());
    }

    /**
     * Double-checked lazy init on a volatile field.
     */
    public static CloudPlatformService getInstance() {
        if (instance == null) {
            synchronized (CloudPlatformService.class) {
                if (instance == null) {
                    instance = new CloudPlatformService(new MetadataServerIp());
                }
            }
        }

        return instance;
    }

    public String getAutoInstanceId() {
        // Override instance timeout
        setConnectionTimeout(CLOUD_CHECK_TIMEOUT_MS);

        CompletableFuture<String> future = CompletableFuture.supplyAsync(() -> {
            // Start both cloud provider detections
            CompletableFuture<String> awsFuture = CompletableFuture.supplyAsync(() -> {
                // Failures are mapped to null so the future completes normally; otherwise anyOf
                // would complete exceptionally as soon as the first provider failed.
                try {
                    return getAwsInstanceIdv2();
                } catch (Exception e) {
                    return null;
                }
            }, executor);

            CompletableFuture<String> azureFuture = CompletableFuture.supplyAsync(() -> {
                try {
                    return getAzureInstanceIdv2();
                } catch (Exception e) {
                    return null;
                }
            }, executor);

            // Wait for whichever detection completes first, then take any available result
            CompletableFuture<Object> firstSuccessFuture = CompletableFuture.anyOf(awsFuture, azureFuture);

            try {
                // anyOf yields the first finished value, which is null if that provider failed;
                // getNow then looks at the other future only if it has also finished. For example,
                // if AWS fails at once while Azure is still waiting, the result is null and the
                // caller falls back.
                return firstSuccessFuture.thenApply(result ->
                        result instanceof String ? (String) result :
                                awsFuture.getNow(null) != null ? awsFuture.getNow(null) :
                                        azureFuture.getNow(null) != null ? azureFuture.getNow(null) : null
                       ).get(CLOUD_CHECK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (Exception ex) {
               return null;
            }
        }, executor);

        try {
            String instanceId = future.get(AUTO_DETECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (instanceId != null) {
                return instanceId;
            }
        } catch (TimeoutException e) {
            // The lookup is abandoned and execution continues to the hardware-id fallback.
            future.cancel(true);
        } catch (Exception ignored) {
            // Fall back to the hardware id below
        }

        // Reached on a null result, on a timeout, or on any other failure of the outer task.
        return HardwareIdStrategy.AUTO_HARDWARE_ID.getKey();
    }

    public String getAzureInstanceId() {
        try {
            // Override instance timeout
            setConnectionTimeout(CLOUD_CHECK_TIMEOUT_MS + 1000);

            return getAzureInstanceIdv2();
        } catch (RetryableException e) {
            // Blocked is reported only when the cause's class is exactly ConnectException and the
            // message two levels down starts with "Connection refused"; any other retryable
            // failure means not running on this cloud.
            if (e.getCause() != null && e.getCause().getClass().equals(ConnectException.class)
                    && getCauseMessage(e).startsWith("Connection refused")) {
                throw new MetadataServiceBlockedException(e);
            }

            throw new NotCloudPlatformException("Could not connect to Azure metadata server.", e);
        }
    }

    public String getAwsInstanceId() {
        try {
            // Override instance timeout
            setConnectionTimeout(CLOUD_CHECK_TIMEOUT_MS + 1000);

            return getAwsInstanceIdv2();
        } catch (RetryableException e) {
            if (e.getCause() != null && e.getCause().getClass().equals(ConnectException.class)
                    && getCauseMessage(e).startsWith("Connection refused")) {
                throw new MetadataServiceBlockedException(e);
            }

            throw new NotCloudPlatformException("Could not connect to AWS metadata server.", e);
        }
    }

    private String getAwsInstanceIdv2() {
        try {
            return api.getAwsInstanceId();
        } catch (Exception ex) {
            // If the request without a token fails for any reason, a token is fetched and the
            // request is repeated with it; failures of this second attempt propagate.
            String awsToken = api.getAwsToken();
            return api.getAwsInstanceId(awsToken);
        }
    }

    private String getAzureInstanceIdv2() {
        try {
            AzureConfig azureConfig = new AzureConfig();
            return api.getAzureInstanceId(azureConfig.getApiVersion(), azureConfig.getFormat());
        } catch (RetryableException ex) {
            // Check for "WEBSITE_INSTANCE_ID" env key
            String environmentInstanceId = System.getenv("WEBSITE_INSTANCE_ID");
            // Only a connection-level RetryableException reaches here; a non-empty
            // WEBSITE_INSTANCE_ID environment value is used instead, and otherwise the original
            // exception is rethrown.
            if(environmentInstanceId != null && !environmentInstanceId.isEmpty()) {
                return environmentInstanceId;
            }

            throw ex;
        }
    }

    private void setConnectionTimeout(long millis) {
        // Builds a new client instead of changing the timeout on the existing one; the volatile
        // write lets other threads see the new client.
        this.api = MetaServerAPIFactory.getCloudPlatformApiBuilder(millis)
                .target(CloudPlatformAPI.class, config.getIpAddress());
    }

    private String getCauseMessage(Exception e) {
        try {
            // If either cause level is missing, the resulting NullPointerException yields "",
            // which fails the "Connection refused" prefix check.
            return e.getCause().getCause().getMessage();
        } catch (NullPointerException ex) {
            return "";
        }
    }
}
