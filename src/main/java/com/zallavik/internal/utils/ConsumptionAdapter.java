package com.zallavik.internal.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a consumption count from a JSON number or numeric string, clamped into the
 * ConsumptionDomain range with decimals truncated; null stays null.
 */
public class ConsumptionAdapter extends TypeAdapter<Long> {
    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // The path, such as $.consumptions, is taken before nextString advances the reader, so it
        // names this value.
        String fieldName = in.getPath();
        // nextString accepts both number and string tokens. A boolean, array or object throws
        // here.
        return ConsumptionDomain.clamp(in.nextString(), fieldName);
    }
}
