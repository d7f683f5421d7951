/*
 * Immutable customer contact: id, email, first and last name, and company name.
 */
package com.zallavik.model;

import lombok.Value;

@Value
public class Customer {
    Long id;
    String email;
    String firstName;
    String lastName;
    String companyName;
}
