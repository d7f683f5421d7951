package com.zallavik.model;

import lombok.Value;

@Value
public class LicenseFeature {
    Long id;
    String code;
    String name;
    String featureType;
}
