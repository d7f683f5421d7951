/*
 * Points the cloud platform service at a metadata server through a system property and checks how
 * it asks for instance ids: a plain AWS request, the token flow after a 401, the Azure request
 * with its Metadata header, the hardware-id fallback of the automatic mode, and which exception a
 * refused or dropped connection gives.
 */
package com.zallavik.internal;

import com.zallavik.LocalServer;
import com.zallavik.identity.HardwareIdStrategy;
import com.zallavik.internal.config.MetadataServerIp;
import com.zallavik.internal.services.CloudPlatformService;
import com.zallavik.model.exceptions.infrastructure.cloudcheck.MetadataServiceBlockedException;
import com.zallavik.model.exceptions.infrastructure.cloudcheck.NotCloudPlatformException;

import java.net.ServerSocket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CloudPlatformServiceTest extends LocalServer {
    private CloudPlatformService metadataAt(String url) {
        // Set before getInstance is called, since each test expects the returned service to use
        // this address.
        System.setProperty(MetadataServerIp.PROPERTY, url);
        return CloudPlatformService.getInstance();
    }

    private CloudPlatformService metadataServer() {
        return metadataAt("http://127.0.0.1:" + server.getPort());
    }

    private CloudPlatformService closedPort() throws Exception {
        // Binding port 0 reserves a free port and closing the socket frees it again, leaving an
        // address where connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return metadataAt("http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    @Test
    void awsInstanceIdWithoutToken() throws Exception {
        server.enqueue(new MockResponse().setBody("i-0123"));

        assertEquals("i-0123", metadataServer().getAwsInstanceId());

        RecordedRequest request = sent();
        assertEquals("GET /latest/meta-data/instance-id", request.getMethod() + " " + request.getPath());
        assertNull(request.getHeader("X-aws-ec2-metadata-token"));
    }

    @Test
    void awsInstanceIdWithToken() throws Exception {
        // A 401 on the first metadata call makes the service PUT for a token with a 21600-second
        // TTL and repeat the call with that token in a header.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("token-1"));
        server.enqueue(new MockResponse().setBody("i-0456"));

        assertEquals("i-0456", metadataServer().getAwsInstanceId());

        sent();
        RecordedRequest token = sent();
        assertEquals("PUT /latest/api/token", token.getMethod() + " " + token.getPath());
        assertEquals("21600", token.getHeader("X-aws-ec2-metadata-token-ttl-seconds"));
        assertEquals("token-1", sent().getHeader("X-aws-ec2-metadata-token"));
    }

    @Test
    void azureInstanceId() throws Exception {
        server.enqueue(new MockResponse().setBody("vm-789"));

        assertEquals("vm-789", metadataServer().getAzureInstanceId());

        RecordedRequest request = sent();
        assertEquals("/metadata/instance/compute/vmId?api-version=2021-02-01&format=text", request.getPath());
        assertEquals("true", request.getHeader("Metadata"));
    }

    @Test
    void autoFallsBackToTheHardwareId() throws Exception {
        // With nothing listening, the automatic mode returns the AUTO hardware id instead of a
        // cloud id.
        assertEquals(HardwareIdStrategy.AUTO_HARDWARE_ID.getKey(), closedPort().getAutoInstanceId());
    }

    @Test
    void refusedAndBrokenConnectionsAreTold() throws Exception {
        // A refused connection maps to MetadataServiceBlockedException, while a server that drops
        // the socket at once maps to NotCloudPlatformException.
        assertThrows(MetadataServiceBlockedException.class, () -> closedPort().getAwsInstanceId());
        assertThrows(MetadataServiceBlockedException.class, () -> closedPort().getAzureInstanceId());
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertThrows(NotCloudPlatformException.class, () -> metadataServer().getAzureInstanceId());
    }
}
