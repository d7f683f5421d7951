/*
 * Gson adapter for ZonedDateTime that uses ISO_ZONED_DATE_TIME in both directions and maps JSON
 * null to null.
 */
package com.zallavik.internal.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * ISO-8601 text both ways, years past 9999 included; null stays null.
 */
public class ZonedDateTimeAdapter extends TypeAdapter<ZonedDateTime> {
    @Override
    public void write(JsonWriter out, ZonedDateTime value) throws IOException {
        out.value(value == null ? null : DateTimeFormatter.ISO_ZONED_DATE_TIME.format(value));
    }

    @Override
    public ZonedDateTime read(JsonReader in) throws IOException {
        // The null token must be consumed, or the reader stays on it and nextString fails.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // The text needs an offset, with an optional bracketed zone id; anything else throws
        // DateTimeParseException.
        return ZonedDateTime.parse(in.nextString(), DateTimeFormatter.ISO_ZONED_DATE_TIME);
    }
}
