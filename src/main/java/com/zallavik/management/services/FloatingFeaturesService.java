/*
 * Gives callers one entry point for floating license features by forwarding each request to an
 * injected LicensesApi and returning its result unchanged, with no checks, caching or retries; any
 * ZallaVikException from the API passes straight through.
 */
package com.zallavik.management.services;

import com.zallavik.management.api.LicensesApi;
import com.zallavik.management.dto.request.ReleaseDeviceRequest;
import com.zallavik.management.dto.request.UpdateFeaturesReq;
import com.zallavik.management.dto.response.ReleaseDeviceResponse;
import com.zallavik.management.model.BackOfficeLicense;
import com.zallavik.management.model.BackOfficeLicenseFeature;
import com.zallavik.model.Paginated;
import com.zallavik.model.PaginationInput;
import com.zallavik.model.exceptions.ZallaVikException;

public class FloatingFeaturesService {
    /**
     * Set once in the constructor and held as the only state, so every method talks to the same
     * API instance.
     */
    private final LicensesApi api;

    public FloatingFeaturesService(LicensesApi api) {
        this.api = api;
    }

    public ReleaseDeviceResponse releaseDevice(Long licenseFeatureUsageId, ReleaseDeviceRequest req) throws ZallaVikException {
        return api.releaseDevice(licenseFeatureUsageId, req);
    }

    public BackOfficeLicenseFeature getLicenseProductFeature(Long featureId) throws ZallaVikException {
        return api.getLicenseProductFeature(featureId);
    }

    /**
     * Paging is left entirely to the API through the given PaginationInput.
     */
    public Paginated<BackOfficeLicenseFeature> getLicenseProductFeatures(PaginationInput paginationInput) throws ZallaVikException {
        return api.getLicenseProductFeatures(paginationInput);
    }

    /**
     * Returns the license as a whole rather than the single feature, as the API reports it after
     * the update.
     */
    public BackOfficeLicense updateFeatures(Long featureId, UpdateFeaturesReq req) throws ZallaVikException {
        return api.updateFeatures(featureId, req);
    }
}
