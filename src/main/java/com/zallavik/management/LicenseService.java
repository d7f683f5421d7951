/*
 * Wraps a Feign client for the management licenses API into one facade for license, device and
 * user-password operations. The constructor builds an authorization service from the
 * configuration, builds the client with it and a Gson instance, then hands that same client to the
 * custom-field, device-variable and floating-feature services, so all of them share its
 * configuration and authorization. Most methods forward to the client directly; some build a
 * request body first, turn a response message into a boolean, or loop over paged search results.
 */
package com.zallavik.management;

import com.zallavik.JsonSerialization;
import com.zallavik.management.api.ApiFactory;
import com.zallavik.management.api.LicensesApi;
import com.zallavik.management.api.ManagementAuthorizationService;
import com.zallavik.management.dto.SearchResult;
import com.zallavik.management.dto.request.AssignMultipleUsersRequest;
import com.zallavik.management.dto.request.AssignUserToLicenseRequest;
import com.zallavik.management.dto.request.SearchDevicesRequest;
import com.zallavik.management.dto.request.SearchLicensesRequest;
import com.zallavik.management.dto.request.SetPasswordRequest;
import com.zallavik.management.dto.request.UnassignRequest;
import com.zallavik.management.dto.request.UpdateFeaturesReq;
import com.zallavik.management.dto.request.UpdateLicenseRequest;
import com.zallavik.management.dto.response.LicenseAssignmentResponse;
import com.zallavik.management.dto.response.MultipleAssignmentResponse;
import com.zallavik.management.model.BackOfficeLicense;
import com.zallavik.management.model.Device;
import com.zallavik.management.services.FloatingFeaturesService;
import com.zallavik.model.exceptions.ZallaVikException;

import java.util.ArrayList;
import java.util.List;

public class LicenseService
{
	private final ManagementAuthorizationService authorizationService;
	private final LicensesApi api;

	private final LicenseCustomFieldsService licenseCustomFieldsService;
	private final DeviceVariablesService deviceVariablesService;
	private final FloatingFeaturesService floatingFeaturesService;

	public LicenseService(ManagementConfiguration configuration)
	{
		// The authorization service is created first because building the client needs it.
		this.authorizationService = new ManagementAuthorizationService(configuration);
		this.api = ApiFactory.buildFeignForLicenses(configuration, JsonSerialization.createGson(), this.authorizationService);
		// The three sub-services all receive this same client instance.
		this.licenseCustomFieldsService = new LicenseCustomFieldsService(api);
		this.deviceVariablesService = new DeviceVariablesService(api);
		this.floatingFeaturesService = new FloatingFeaturesService(api);
	}

	public LicenseCustomFieldsService licenseCustomFieldsService()
	{
		return this.licenseCustomFieldsService;
	}

	public DeviceVariablesService deviceVariablesService()
	{
		return this.deviceVariablesService;
	}

	public FloatingFeaturesService floatingFeaturesService()
	{
		return this.floatingFeaturesService;
	}


	public SearchResult<BackOfficeLicense> searchLicenses(SearchLicensesRequest request) throws ZallaVikException
	{
		return this.api.searchLicenses(request);
	}

	public void disableAllLicenses(Long[] licenseIds) throws ZallaVikException
	{
		this.api.disableAllLicenses(licenseIds);
	}

	public BackOfficeLicense getLicense(Long licenseId) throws ZallaVikException
	{
		return this.api.getLicense(licenseId);
	}

	public BackOfficeLicense updateLicense(Long licenseId, UpdateLicenseRequest request) throws ZallaVikException
	{
		return this.api.updateLicense(licenseId, request);
	}

	public BackOfficeLicense patchLicenseFeatures(Long licenseId, UpdateFeaturesReq request) throws ZallaVikException
	{
		return this.api.patchLicenseFeatures(licenseId, request);
	}

	/**
	 * A null new password in the response means the user already had one; otherwise the new
	 * password is put into the returned text.
	 */
	public String assignUser(Long licenseId, AssignUserToLicenseRequest licenseUser) throws ZallaVikException
	{
		final LicenseAssignmentResponse response = this.api.assignUser(licenseId, licenseUser);

		if (response.getNewPassword() == null)
		{
			return "License was successfully assigned and user already has a password.";
		}
		return "License was successfully assigned and users new password is " + response.getNewPassword();
	}
	
	public List<MultipleAssignmentResponse> assignMultipleUsers(Long licenseId, AssignMultipleUsersRequest request) throws ZallaVikException
	{
		return this.api.assignMultipleUsers(licenseId, request);
	}

	/**
	 * Sends a request keyed only by the numeric user id; unassignUserByEmail calls the same
	 * endpoint with a request keyed only by email.
	 */
	public void unassignUser(Long licenseId, int licenseUserId) throws ZallaVikException
	{
		final UnassignRequest request = UnassignRequest.builder().licenseUserId(licenseUserId).build();
		this.api.unassignUser(licenseId, request);
	}

	public void unassignUserByEmail(Long licenseId, String licenseUserEmail) throws ZallaVikException
	{
		final UnassignRequest request = UnassignRequest.builder().licenseUserEmail(licenseUserEmail).build();
		this.api.unassignUser(licenseId, request);
	}

	public void disableLicense(Long licenseId) throws ZallaVikException
	{
		this.api.disableLicense(licenseId);
	}

	/**
	 * Returns true only if the response message exactly equals the expected reset text; any other
	 * message, including different wording or case, yields false rather than an exception.
	 */
	public boolean resetLicense(Long licenseId) throws ZallaVikException
	{
		return "License and all devices reset.".equals(this.api.resetLicense(licenseId).getMessage());
	}

	/**
	 * Enabling goes through the update endpoint with a request that sets only enabled to true.
	 */
	public BackOfficeLicense enableLicense(Long licenseId) throws ZallaVikException
	{
		final UpdateLicenseRequest request = UpdateLicenseRequest.builder().enabled(true).build();
		return this.api.updateLicense(licenseId, request);
	}

	/**
	 * Negative counts are rejected before any request is sent; zero passes, so
	 * setTotalConsumptions(id, 0) and resetTotalConsumptions(id) build equivalent requests.
	 */
	public BackOfficeLicense setTotalConsumptions(Long licenseId, int totalConsumptions) throws ZallaVikException
	{
		if (totalConsumptions < 0)
		{
			throw new ZallaVikException("Number of consumptions can't be negative!");
		}
		final UpdateLicenseRequest request = UpdateLicenseRequest.builder().totalConsumptions(totalConsumptions).build();
		return this.api.updateLicense(licenseId, request);
	}

	public BackOfficeLicense resetTotalConsumptions(Long licenseId) throws ZallaVikException
	{
		final UpdateLicenseRequest request = UpdateLicenseRequest.builder().totalConsumptions(0).build();
		return this.api.updateLicense(licenseId, request);
	}

	public SearchResult<Device> searchDevices(SearchDevicesRequest request) throws ZallaVikException
	{
		return this.api.searchDevices(request);
	}

	public Device getDevice(Long id) throws ZallaVikException
	{
		return this.api.getDevice(id);
	}

	/**
	 * As with resetLicense, success is judged by an exact match on the response message.
	 */
	public boolean resetDevice(Long id) throws ZallaVikException
	{
		return "Device reset and license updated.".equals(this.api.resetDevice(id).getMessage());
	}

	public boolean blacklistDevice(Long id) throws ZallaVikException
	{
		return "Device blacklisted.".equals(this.api.blacklistDevice(id).getMessage());
	}

	/**
	 * Collects every license matching the request by repeated searches, stopping on a null result,
	 * an empty page or a page with no next one; otherwise the request is rebuilt with the next
	 * offset and limit from the result. Example: page one returns 50 results with next offset 50
	 * and limit 50, so the second call uses those; if it returns 20 with no next page, 70 licenses
	 * are returned.
	 */
	public List<BackOfficeLicense> paginateThroughAllLicenses(SearchLicensesRequest request) throws ZallaVikException
	{
		final List<BackOfficeLicense> details = new ArrayList<>();

		SearchResult<BackOfficeLicense> searchResult;

		while ((searchResult = searchLicenses(request)) != null)
		{
			if (searchResult.getResults().isEmpty())
			{
				break;
			}
			details.addAll(searchResult.getResults());
			if (!searchResult.hasNext())
			{
				break;
			}

			// A missing next offset or limit while hasNext is true ends the walk with an
			// exception, and the pages collected so far are not returned.
			request = request.toBuilder()
					.offset(searchResult.getNextOffset().orElseThrow(() -> new ZallaVikException("Something went wrong.")))
					.build();

			request = request.toBuilder()
					.limit(searchResult.getNextLimit().orElseThrow(() -> new ZallaVikException("Something went wrong.")))
					.build();
		}

		return details;
	}

	/**
	 * Same paging walk as for licenses, applied to device searches.
	 */
	public List<Device> paginateThroughAllDevices(SearchDevicesRequest request) throws ZallaVikException
	{
		final List<Device> details = new ArrayList<>();

		SearchResult<Device> searchResult;

		while ((searchResult = searchDevices(request)) != null)
		{
			if (searchResult.getResults().isEmpty())
			{
				break;
			}
			details.addAll(searchResult.getResults());
			if (!searchResult.hasNext())
			{
				break;
			}

			request = request.toBuilder()
					.offset(searchResult.getNextOffset().orElseThrow(() -> new ZallaVikException("Something went wrong.")))
					.build();

			request = request.toBuilder()
					.limit(searchResult.getNextLimit().orElseThrow(() -> new ZallaVikException("Something went wrong.")))
					.build();
		}

		return details;
	}

	/**
	 * Returns true only if the response message is exactly "Password set."; the new password
	 * travels in the request body built here.
	 */
	public boolean setUserPassword(int userId, String newPassword) throws ZallaVikException
	{
		final SetPasswordRequest request = SetPasswordRequest.builder().password(newPassword).build();
		return "Password set.".equals(this.api.setUserPassword(userId, request).getMessage());
	}

	public void deleteLicense(Long licenseId)
	{
		this.api.deleteLicense(licenseId);
	}

	/**
	 * Delegates to the floating-feature service, which uses this class's client.
	 */
	public BackOfficeLicense updateFeatures(Long id, UpdateFeaturesReq req) throws ZallaVikException
	{
		return floatingFeaturesService.updateFeatures(id, req);
	}
}
