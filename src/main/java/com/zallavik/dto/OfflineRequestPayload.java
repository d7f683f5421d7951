/*
 * Holds the fields of an offline request (credentials, license, device and client details,
 * variables and feature consumptions) as one immutable value object.
 */
package com.zallavik.dto;

import com.google.gson.annotations.JsonAdapter;
import com.zallavik.internal.utils.ConsumptionAdapter;

import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

/**
 * Lombok makes every field private and final, so values are set only through the generated
 * builder, and equality and hash codes cover all fields.
 */
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@Getter
@Builder
@ToString
@EqualsAndHashCode
public final class OfflineRequestPayload {
  Integer schemaVersion;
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

  /**
   * Gson converts this field through ConsumptionAdapter rather than its default Long handling.
   */
  @JsonAdapter(ConsumptionAdapter.class)
  Long consumptions;
  List<OfflineFeatureConsumption> productFeatures;
}
