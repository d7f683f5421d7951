package com.zallavik.internal.config;

import lombok.Value;

/**
 * Query values of the Azure instance metadata call.
 */
@Value
public class AzureConfig {
    /**
     * With format "text" the answer is a bare string, matching getAzureInstanceId's String return.
     */
    String apiVersion = "2021-02-01";
    String format = "text";
}
