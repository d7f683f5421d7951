/*
 * Feign query-map encoder: reads each instance field of the request object reflectively and maps
 * its name to a query parameter.
 */
package com.zallavik.internal.utils;

import com.google.gson.FieldNamingPolicy;

import feign.QueryMapEncoder;
import feign.codec.EncodeException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a request's non-null, non-static, non-transient fields as snake_case query parameters, or
 * under the name given by SerializeAs.
 */
public class SnakeCaseEncoder implements QueryMapEncoder {
    @Override
    public Map<String, Object> encode(Object object) {
        Map<String, Object> query = new LinkedHashMap<>();
        // Only fields the class itself declares are read, not inherited ones.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(object);
                // Null fields add no parameter: a SearchDevicesRequest with limit 10, license 3
                // and no offset yields only limit=10 and license=3.
                if (value != null) {
                    query.put(nameOf(field), value);
                }
            } catch (IllegalAccessException e) {
                // Wraps the access failure in Feign's EncodeException, so the call fails.
                throw new EncodeException("Cannot read query field " + field.getName(), e);
            }
        }
        return query;
    }

    private static String nameOf(Field field) {
        SerializeAs serializeAs = field.getAnnotation(SerializeAs.class);
        if (serializeAs != null && !serializeAs.value().isEmpty()) {
            return serializeAs.value();
        }
        // For example, the field maxTransfers becomes max_transfers.
        return FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(field);
    }
}
