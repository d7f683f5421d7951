/*
 * Immutable product feature holding its id, code and name.
 */
package com.zallavik.management.model;

import lombok.Value;

@Value
public class ProductFeature {
    Long id;
    String code;
    String name;
}
