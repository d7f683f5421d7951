/*
 * Immutable company reference holding only its id and name.
 */
package com.zallavik.model;

import lombok.Value;

@Value
public class Company {
    Long id;
    String name;
}
