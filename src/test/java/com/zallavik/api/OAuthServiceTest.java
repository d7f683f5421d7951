/*
 * Tests the client-credentials token flow: the token is fetched by a form POST to /token, reused
 * while valid, and fetched again after expiry or after new client credentials. Empty credentials
 * are refused locally, and a 401 error body surfaces as a server validation error.
 */
package com.zallavik.api;

import com.zallavik.BaseConfiguration;
import com.zallavik.LocalServer;
import com.zallavik.model.exceptions.validation.ConfigurationException;
import com.zallavik.model.exceptions.validation.ServerValidationException;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class OAuthServiceTest extends LocalServer {
    private OAuthService connect() {
        return new OAuthService(BaseConfiguration.builder().clientId("c1").clientSecret("s1").authURL(baseUrl()).build());
    }

    private void token(String token, int expiresIn) {
        answer("{'access_token':'" + token + "','token_type':'Bearer','expires_in':" + expiresIn + "}");
    }

    @Test
    void fetchesTokenOnceAndReusesIt() throws Exception {
        token("t1", 3600);
        OAuthService oauth = connect();

        assertEquals("t1", oauth.getAccessToken());
        assertEquals("t1", oauth.getAccessToken());

        RecordedRequest request = sent();
        assertEquals("POST /token", request.getMethod() + " " + request.getPath());
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", request.getHeader("Content-Type"));
        assertEquals("client_id=c1&client_secret=s1&grant_type=client_credentials", request.getBody().readUtf8());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    void refreshesAfterExpiryAndAfterNewCredentials() throws Exception {
        // A 5-second lifetime already counts as expired, so the second call fetches t2; changing
        // only the secret keeps the cached t2, while updating id and secret forces t3.
        token("t1", 5);
        token("t2", 3600);
        token("t3", 3600);
        OAuthService oauth = connect();

        assertEquals("t1", oauth.getAccessToken());
        assertEquals("t2", oauth.getAccessToken());
        oauth.changeClientSecret("s2");
        assertEquals("t2", oauth.getAccessToken());
        oauth.updateCredentials("c2", "s3");
        assertEquals("t3", oauth.getAccessToken());

        // The first two recorded requests are the t1 and t2 fetches, so the third is the one sent
        // with the updated credentials.
        sent();
        sent();
        assertEquals("client_id=c2&client_secret=s3&grant_type=client_credentials", sent().getBody().readUtf8());
    }

    @Test
    void rejectsEmptyCredentialsAndWrongOnes() {
        answer(401, "{'status':401,'code':'invalid_client','message':'Wrong client credentials.'}");
        OAuthService oauth = connect();

        assertThrows(ConfigurationException.class, () -> oauth.changeClientSecret(""));
        assertThrows(ConfigurationException.class, () -> oauth.updateCredentials("c2", null));
        // The refused changes leave the stored token request as it was.
        assertEquals("s1", oauth.getTokenRequest().getClientSecret());
        assertEquals("invalid_client",
                assertThrows(ServerValidationException.class, oauth::getAccessToken).getErrorResponse().getCode());
    }
}
