/*
 * Feign client for the management API: each method maps to one HTTP call, {id} in a path is filled
 * from the @Param value, other arguments become the JSON body, and @QueryMap objects become query
 * parameters. The interface-level header marks every request body as JSON.
 */
package com.zallavik.management.api;

import com.zallavik.management.dto.SearchResult;
import com.zallavik.management.dto.request.AssignMultipleUsersRequest;
import com.zallavik.management.dto.request.AssignUserToLicenseRequest;
import com.zallavik.management.dto.request.ReleaseDeviceRequest;
import com.zallavik.management.dto.request.SearchDevicesRequest;
import com.zallavik.management.dto.request.SearchLicensesRequest;
import com.zallavik.management.dto.request.SetPasswordRequest;
import com.zallavik.management.dto.request.UnassignRequest;
import com.zallavik.management.dto.request.UpdateFeaturesReq;
import com.zallavik.management.dto.request.UpdateLicenseRequest;
import com.zallavik.management.dto.response.LicenseAssignmentResponse;
import com.zallavik.management.dto.response.MessageResponse;
import com.zallavik.management.dto.response.MultipleAssignmentResponse;
import com.zallavik.management.dto.response.ReleaseDeviceResponse;
import com.zallavik.management.model.BackOfficeLicense;
import com.zallavik.management.model.BackOfficeLicenseFeature;
import com.zallavik.management.model.Device;
import com.zallavik.model.Paginated;
import com.zallavik.model.PaginationInput;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.List;

/**
 * The management API's licenses, devices, users and license features.
 */
@Headers("Content-Type: application/json")
public interface LicensesApi {
    /**
     * Returns one page; SearchResult's hasNext and its next offset and limit lead to the following
     * page.
     */
    @RequestLine("GET /licenses")
    SearchResult<BackOfficeLicense> searchLicenses(@QueryMap SearchLicensesRequest request);

    /**
     * The id array is the request body, and nothing is read back.
     */
    @RequestLine("POST /licenses/disable_bulk")
    void disableAllLicenses(Long[] licenseIds);

    @RequestLine("GET /licenses/{id}")
    BackOfficeLicense getLicense(@Param("id") Long licenseId);

    /**
     * Returns the license as it stands after the change.
     */
    @RequestLine("PATCH /licenses/{id}")
    BackOfficeLicense updateLicense(@Param("id") Long licenseId, UpdateLicenseRequest request);

    /**
     * Takes the same body type as updateFeatures, but is addressed by license id rather than by
     * feature id.
     */
    @RequestLine("PATCH /licenses/{id}/license_features")
    BackOfficeLicense patchLicenseFeatures(@Param("id") Long licenseId, UpdateFeaturesReq request);

    /**
     * The answer holds a new password only when the user had none.
     */
    @RequestLine("POST /licenses/{id}/assign_user")
    LicenseAssignmentResponse assignUser(@Param("id") Long licenseId, AssignUserToLicenseRequest request);

    /**
     * One answer entry per user, pairing the email with any new password.
     */
    @RequestLine("POST /licenses/{id}/assign_users")
    List<MultipleAssignmentResponse> assignMultipleUsers(@Param("id") Long licenseId, AssignMultipleUsersRequest request);

    /**
     * Returns nothing; success shows only in the absence of an exception.
     */
    @RequestLine("POST /licenses/{id}/unassign_user")
    void unassignUser(@Param("id") Long licenseId, UnassignRequest request);

    @RequestLine("POST /licenses/{id}/disable")
    void disableLicense(@Param("id") Long licenseId);

    @RequestLine("POST /licenses/{id}/reset")
    MessageResponse resetLicense(@Param("id") Long licenseId);

    @RequestLine("DELETE /licenses/{id}")
    void deleteLicense(@Param("id") Long licenseId);

    /**
     * Filters by license id, with limit and offset for paging.
     */
    @RequestLine("GET /devices")
    SearchResult<Device> searchDevices(@QueryMap SearchDevicesRequest request);

    @RequestLine("GET /devices/{id}")
    Device getDevice(@Param("id") Long id);

    @RequestLine("POST /devices/{id}/reset")
    MessageResponse resetDevice(@Param("id") Long id);

    @RequestLine("POST /devices/{id}/blacklist")
    MessageResponse blacklistDevice(@Param("id") Long id);

    /**
     * User ids here are int, unlike the Long ids elsewhere.
     */
    @RequestLine("POST /users/{id}/set_password")
    MessageResponse setUserPassword(@Param("id") int userId, SetPasswordRequest request);

    /**
     * The path id names a license feature usage, and the device goes in the body.
     */
    @RequestLine("POST /license-feature-usage/{id}/release")
    ReleaseDeviceResponse releaseDevice(@Param("id") Long licenseFeatureUsageId, ReleaseDeviceRequest request);

    @RequestLine("GET /license-product-features/{id}")
    BackOfficeLicenseFeature getLicenseProductFeature(@Param("id") Long featureId);

    /**
     * Answers with a plain Paginated, which lacks SearchResult's next-page helpers.
     */
    @RequestLine("GET /license-product-features")
    Paginated<BackOfficeLicenseFeature> getLicenseProductFeatures(@QueryMap PaginationInput paginationInput);

    /**
     * Addressed by license product feature id, though the answer is a whole license.
     */
    @RequestLine("PATCH /license-product-features/{id}/update_features")
    BackOfficeLicense updateFeatures(@Param("id") Long featureId, UpdateFeaturesReq request);
}
