/*
 * Deserializes an air-gap response in two passes. A private snake_case Gson with a ZonedDateTime
 * adapter reads the AirGapResponse. Its relative valid duration is then turned into an absolute
 * expiry, written back into the JSON as validity_period, and the caller's context deserializes the
 * changed object as LicenseData.
 */
package com.zallavik.internal.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.zallavik.LicenseData;
import com.zallavik.dto.AirGapResponse;
import com.zallavik.model.exceptions.ZallaVikException;

import java.lang.reflect.Type;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class AirGapAdapter implements JsonDeserializer<AirGapResponse> {

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeAdapter())
            .create();

    @Override
    public AirGapResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The tree is serialized back to text and parsed by the private Gson, which has only the
        // ZonedDateTime adapter registered.
        AirGapResponse response = gson.fromJson(json.toString(), AirGapResponse.class);
        ZonedDateTime validityPeriod = parseValidDuration(response.getValidDuration());

        // Expose the computed expiry as "validity_period" before building the license data
        JsonPrimitive jsonPrimitive = new JsonPrimitive(DateTimeFormatter.ISO_ZONED_DATE_TIME.format(validityPeriod));
        // Changes the caller's JSON tree in place, so the element must be an object; an existing
        // validity_period is replaced.
        json.getAsJsonObject().add("validity_period", jsonPrimitive);
        LicenseData licenseData = context.deserialize(json, LicenseData.class);
        response.setData(licenseData);

        return response;
    }

    private ZonedDateTime parseValidDuration(String input) {
        if (input == null) {
            // A missing duration becomes Long.MAX_VALUE milliseconds after the epoch, an expiry
            // that is practically never reached.
            return Instant.ofEpochMilli(Long.MAX_VALUE).atZone(ZoneOffset.UTC);
        }
        try {
            input = input.trim();
            ZonedDateTime now = ZonedDateTime.now();

            // The last letter picks the unit after trimming: "30d" adds 30 days, "6m" adds 6
            // months (not minutes), and "1y" adds one year, all counted from now in the system
            // zone.
            if (input.endsWith("d")) {
                int days = Integer.parseInt(input.replaceAll("d", ""));
                now = now.plusDays(days);
            } else if (input.endsWith("m")) {
                int months = Integer.parseInt(input.replaceAll("m", ""));
                now = now.plusMonths(months);
            } else if (input.endsWith("y")) {
                int years = Integer.parseInt(input.replaceAll("y", ""));
                now = now.plusYears(years);
            } else {
                throw new ZallaVikException("Invalid validity duration for air gap policy file");
            }

            return now;

        } catch (Exception ex) {
            // Non-numeric amounts, a null input and the unknown-suffix exception thrown above all
            // end up here with the same message.
            throw new ZallaVikException("Invalid validity duration for air gap policy file", ex);
        }
    }
}
