/*
 * A Feign interceptor for the four offline activation and deactivation paths. A request body that
 * was serialized as a JSON string literal is turned back into the raw JSON text it contains.
 */
package com.zallavik.internal.utils;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class OfflineEndpointInterceptor implements RequestInterceptor {

    private static final List<String> OFFLINE_ENDPOINTS = Arrays.asList(
            "/activate_offline",
            "/deactivate_offline",
            "/activate_bundle_offline",
            "/deactivate_bundle_offline"
    );

    public static boolean isOfflineEndpoint(String url) {
        if (url == null) {
            return false;
        }
        // Matches by suffix, so any path ending in one of the listed segments counts.
        return OFFLINE_ENDPOINTS.stream().anyMatch(url::endsWith);
    }

    @Override
    public void apply(RequestTemplate template) {
        String url = template.path();
        boolean isTargetEndpoint = isOfflineEndpoint(url);

        if (isTargetEndpoint && template.body() != null) {
            String body = new String(template.body(), StandardCharsets.UTF_8);
            // If body is a JSON string like "\"{\\\"...\\\"}\"", remove the outer quotes
            if (body.startsWith("\"") && body.endsWith("\"")) {
                body = body.substring(1, body.length() - 1);
                // Unescape inner quotes
                body = body.replace("\\\"", "\"").replace("\\\\", "\\");
                template.body(body.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            }
        }
    }
}
