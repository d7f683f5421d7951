/*
 * Immutable request carrying a list of product feature updates for a license.
 */
package com.zallavik.management.dto.request;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class UpdateFeaturesReq {
    List<UpdateLicenseProductFeature> productFeatures;
}
