package com.zallavik.internal.clouddetection;

import feign.Feign;
import feign.Request;
import feign.Retryer;
import feign.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public final class MetaServerAPIFactory {
    private MetaServerAPIFactory() {
    }

    /**
     * A client for the metadata server with the given connect and read timeout, no retrying, and
     * the answers read as plain text.
     */
    public static Feign.Builder getCloudPlatformApiBuilder(long millis) {
        // One value bounds both connect and read, so a 1000 ms client can take about 2000 ms per
        // call. The final flag follows redirects.
        return Feign.builder()
                .client(new OkHttpClient())
                .retryer(Retryer.NEVER_RETRY)
                .options(new Request.Options(millis, TimeUnit.MILLISECONDS, millis, TimeUnit.MILLISECONDS, true));
    }
}
