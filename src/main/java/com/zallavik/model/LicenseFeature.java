/*
 * Immutable license feature: its code and its feature type as text.
 */
package com.zallavik.model;

import lombok.Value;

@Value
public class LicenseFeature {
    String code;
    String featureType;
}
