/*
 * Checks two connection settings of the service clients: a PEM file named by proxyCertPath is
 * trusted for TLS on top of the JVM's store, and a configured proxy receives requests as absolute
 * URLs and gets credentials after it asks for them.
 */
package com.zallavik.api;

import com.zallavik.BaseConfiguration;
import com.zallavik.LocalServer;
import com.zallavik.management.LicenseService;
import com.zallavik.management.ManagementConfiguration;

import feign.RetryableException;

import java.nio.file.Files;
import java.nio.file.Path;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class HttpSettingsTest extends LocalServer {
    @Test
    void proxyCertificateFileIsTrustedOverTls(@TempDir Path dir) throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        Path pem = Files.writeString(dir.resolve("proxy.pem"), certificate.certificatePem());
        String url = "https://127.0.0.1:" + server.getPort() + "/";
        // Answers are taken in order, the license for the management client and then the token for
        // the OAuth client; the client without the PEM file fails its handshake, which Feign
        // reports as a RetryableException.
        answer("{'id':7}");
        answer("{'access_token':'t1','expires_in':3600}");

        LicenseService trusting = new LicenseService(ManagementConfiguration.builder()
                .managementURL(url).managementKey("k").proxyCertPath(pem.toString()).build());
        OAuthService oauth = new OAuthService(BaseConfiguration.builder()
                .clientId("c").clientSecret("s").authURL(url).proxyCertPath(pem.toString()).build());
        LicenseService plain = new LicenseService(ManagementConfiguration.builder().managementURL(url).managementKey("k").build());

        assertEquals(7L, trusting.getLicense(7L).getId());
        assertEquals("t1", oauth.getAccessToken());
        assertThrows(RetryableException.class, () -> plain.getLicense(7L));
    }

    @Test
    void requestsGoThroughTheProxyWithItsCredentials() throws Exception {
        // The proxy first answers 407 with a Basic challenge, so the client must repeat the
        // request with credentials.
        server.enqueue(new MockResponse().setResponseCode(407).setHeader("Proxy-Authenticate", "Basic realm=\"proxy\""));
        answer("{'id':7}");
        LicenseService service = new LicenseService(ManagementConfiguration.builder()
                .managementURL("http://licenses.zallavik.test/").managementKey("k")
                .proxyHost("127.0.0.1").proxyPort(server.getPort()).proxyUser("u").proxyPass("p").build());

        assertEquals(7L, service.getLicense(7L).getId());

        // The first request has no Proxy-Authorization and the retry carries it; the request line
        // holds the full target URL because the mock server acts as the proxy.
        assertNull(sent().getHeader("Proxy-Authorization"));
        RecordedRequest authorized = sent();
        assertEquals("GET http://licenses.zallavik.test/api/v1/licenses/7 HTTP/1.1", authorized.getRequestLine());
        assertEquals("Basic dTpw", authorized.getHeader("Proxy-Authorization"));
    }
}
