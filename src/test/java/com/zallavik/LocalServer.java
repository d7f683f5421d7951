package com.zallavik;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A MockWebServer on 127.0.0.1 for the tests that go over HTTP; JSON is written with ' for ".
 */
public abstract class LocalServer {
    protected MockWebServer server;

    @BeforeEach
    void startServer() throws IOException {
        server = new MockWebServer();
        // Port 0 lets the system choose a free port, which baseUrl reads back.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @AfterEach
    void stopServer() throws IOException {
        server.shutdown();
    }

    protected String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    protected void answer(int status, String json) {
        server.enqueue(new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(json.replace('\'', '"')));
    }

    protected void answer(String json) {
        answer(200, json);
    }

    protected RecordedRequest sent() throws InterruptedException {
        // Waits at most five seconds and returns null if no request arrived by then.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    public static String json(String text) {
        return text.replace('\'', '"');
    }
}
