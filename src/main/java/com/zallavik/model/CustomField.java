/*
 * Immutable custom field: id, name and its value as text.
 */
package com.zallavik.model;

import lombok.Value;

@Value
public class CustomField {
    Long id;
    String name;
    String value;
}
