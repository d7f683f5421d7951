package com.zallavik.internal.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zallavik.model.InstallationFile;

import java.lang.reflect.Type;

/**
 * The installation_file value is either the file's URL as a string or the file as an object.
 */
public class InstallationFileAdapter implements JsonDeserializer<InstallationFile> {
    @Override
    public InstallationFile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A bare string becomes the URL, and every other field of the file stays at the builder's
        // defaults.
        if (json.isJsonPrimitive()) {
            return InstallationFile.builder().url(json.getAsString()).build();
        }
        // JSON null never gets here, because Gson handles null before it calls a JsonDeserializer.
        return context.deserialize(json, InstallationFile.class);
    }
}
