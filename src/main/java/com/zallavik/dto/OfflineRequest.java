/*
 * Immutable request value, built through a generated builder, that carries client, device,
 * license, feature and consumption details for serialisation. Gson writes consumptions through
 * ConsumptionAdapter and maps the other fields by their names.
 */
package com.zallavik.dto;

import com.google.gson.annotations.JsonAdapter;
import com.zallavik.internal.utils.ConsumptionAdapter;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Value;

@Builder
@Value
public class OfflineRequest {
    String apiKey;
    String clientId;
    String date;
    String requestId;
    String request;
    String signature;
    String product;
    String hardwareId;
    String licenseKey;
    String username;
    String password;
    Long licenseId;
    String osVer;
    String hostname;
    String osHostname;
    String ip;
    String ipLocal;
    String appVer;
    String sdkVer;
    String macAddress;
    Map<String, String> variables;
    @JsonAdapter(ConsumptionAdapter.class)
    Long consumptions;
    List<OfflineFeatureConsumption> productFeatures;
}
