package com.zallavik.internal.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zallavik.LicenseData;
import com.zallavik.dto.CheckResponse;

import java.lang.reflect.Type;
import java.time.ZonedDateTime;

/**
 * Builds a CheckResponse by reading one JSON object twice. The private snake_case Gson fills in
 * the response's own fields, and the caller's context deserializes the same element as
 * LicenseData, which becomes the response data and also supplies its installation file.
 */
public class CheckResponseAdapter implements JsonDeserializer<CheckResponse> {
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeAdapter())
            .create();

    @Override
    public CheckResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        CheckResponse response = gson.fromJson(json.toString(), CheckResponse.class);
        // Goes through the context, so any adapters the caller registered for LicenseData apply
        // here.
        LicenseData licenseData = context.deserialize(json, LicenseData.class);

        response.setData(licenseData);
        response.setFile(licenseData.getInstallationFile());

        return response;
    }
}
