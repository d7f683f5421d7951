/*
 * Immutable device variable as the management API shows it: id, name and value.
 */
package com.zallavik.management.model;

import lombok.Value;

@Value
public class BackOfficeDeviceVariable {
    Long id;
    String variable;
    String value;
}
