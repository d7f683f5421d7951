/*
 * Immutable device variable: id, variable name and its value as text.
 */
package com.zallavik.model;

import lombok.Value;

@Value
public class DeviceVariable {
    Long id;
    String variable;
    String value;
}
