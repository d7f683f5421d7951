/*
 * Builds the Gson that reads and writes the library's JSON: field names map between camelCase and
 * snake_case, both date types use ISO-8601 text, and check and air-gap answers go through their
 * own adapters.
 */
package com.zallavik;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.zallavik.dto.AirGapResponse;
import com.zallavik.dto.CheckResponse;
import com.zallavik.internal.utils.AirGapAdapter;
import com.zallavik.internal.utils.CheckResponseAdapter;
import com.zallavik.internal.utils.ZonedDateTimeAdapter;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZonedDateTime;

/**
 * The one Gson setup of the library: snake_case names, ISO-8601 dates and the response adapters.
 */
public final class JsonSerialization {
    private JsonSerialization() {
    }

    /**
     * Each call builds a fresh instance, so callers get the same settings but share no state.
     */
    public static Gson createGson() {
        // The policy maps, for example, maxActivations to max_activations and back.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter().nullSafe())
                .registerTypeAdapter(CheckResponse.class, new CheckResponseAdapter())
                .registerTypeAdapter(AirGapResponse.class, new AirGapAdapter())
                .create();
    }

    /**
     * Needs no null checks because it is registered through nullSafe(), which handles JSON null
     * itself.
     */
    private static final class LocalDateAdapter extends TypeAdapter<LocalDate> {
        @Override
        public void write(JsonWriter out, LocalDate value) throws IOException {
            out.value(value.toString());
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            // Expects yyyy-MM-dd text; any other text throws DateTimeParseException.
            return LocalDate.parse(in.nextString());
        }
    }
}
