/*
 * Feign client for cloud metadata servers; on AWS, getAwsToken must be called first, and its token
 * is then sent with the instance-id read.
 */
package com.zallavik.internal.clouddetection;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * The AWS (IMDSv2) and Azure instance metadata endpoints that name this instance.
 */
public interface CloudPlatformAPI {
    @RequestLine("GET /latest/meta-data/instance-id")
    String getAwsInstanceId();

    @RequestLine("GET /latest/meta-data/instance-id")
    @Headers("X-aws-ec2-metadata-token: {token}")
    String getAwsInstanceId(@Param("token") String token);

    /**
     * Asks for a session token valid for 21600 seconds, which is six hours.
     */
    @RequestLine("PUT /latest/api/token")
    @Headers("X-aws-ec2-metadata-token-ttl-seconds: 21600")
    String getAwsToken();

    /**
     * Azure answers only requests that carry the Metadata: true header.
     */
    @RequestLine("GET /metadata/instance/compute/vmId?api-version={apiVersion}&format={format}")
    @Headers("Metadata: true")
    String getAzureInstanceId(@Param("apiVersion") String apiVersion, @Param("format") String format);
}
