/*
 * Checks the JSON written for offline and consumption requests, with snake_case names, and that
 * the offline endpoint interceptor turns a body serialized twice back into plain JSON, only for
 * the activate_offline path.
 */
package com.zallavik.internal;

import com.google.gson.Gson;
import com.zallavik.JsonSerialization;
import com.zallavik.LocalServer;
import com.zallavik.dto.ConsumptionRequest;
import com.zallavik.dto.OfflineFeatureConsumption;
import com.zallavik.dto.OfflineRequest;
import com.zallavik.internal.utils.OfflineEndpointInterceptor;

import feign.RequestTemplate;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OfflineRequestTest {
    private static final Gson GSON = JsonSerialization.createGson();

    @Test
    void offlineRequestIsWrittenAsSnakeCaseJson() {
        OfflineRequest request = OfflineRequest.builder().hardwareId("hw-1").licenseKey("K-1").consumptions(3L)
                .productFeatures(List.of(OfflineFeatureConsumption.builder().feature("f1").consumptions(2L).build())).build();
        ConsumptionRequest consumption = ConsumptionRequest.builder().product("p1").hardwareId("hw-1").consumptions(4L).build();

        assertEquals(LocalServer.json("{'hardware_id':'hw-1','license_key':'K-1','consumptions':3,"
                + "'product_features':[{'feature':'f1','consumptions':2}]}"), GSON.toJson(request));
        // The expected key order differs from the builder call order, so this depends on the order
        // Gson writes the fields in.
        assertEquals(LocalServer.json("{'consumptions':4,'product':'p1','hardware_id':'hw-1'}"), GSON.toJson(consumption));
    }

    @Test
    void offlineEndpointBodiesAreUnquoted() {
        // Serializing a JSON string with Gson wraps it in quotes and escapes its inner quotes, the
        // shape the interceptor undoes.
        String quoted = GSON.toJson(LocalServer.json("{'license_key':'K-1'}"));
        RequestTemplate offline = new RequestTemplate().uri("/api/activate_offline").body(quoted);
        RequestTemplate online = new RequestTemplate().uri("/api/activate_license").body(quoted);

        new OfflineEndpointInterceptor().apply(offline);
        new OfflineEndpointInterceptor().apply(online);

        assertEquals(LocalServer.json("{'license_key':'K-1'}"), new String(offline.body(), StandardCharsets.UTF_8));
        // The activate_license body passes through unchanged.
        assertEquals(quoted, new String(online.body(), StandardCharsets.UTF_8));
    }
}
