/*
 * Immutable license user: id, email, and first and last name.
 */
package com.zallavik.model;

import lombok.Value;

@Value
public class LicenseUser {
    Long id;
    String email;
    String firstName;
    String lastName;
}
