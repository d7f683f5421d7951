/*
 * Runs the library end to end against one server: gets an OAuth token, lists every license, raises
 * the first license's activation limit by one, then prints this device's hardware id and its cloud
 * instance id.
 */
package com.zallavik.example;

import com.zallavik.BaseConfiguration;
import com.zallavik.api.OAuthService;
import com.zallavik.identity.HardwareIdStrategy;
import com.zallavik.internal.services.CloudPlatformService;
import com.zallavik.management.LicenseService;
import com.zallavik.management.ManagementConfiguration;
import com.zallavik.management.dto.request.SearchLicensesRequest;
import com.zallavik.management.dto.request.UpdateLicenseRequest;
import com.zallavik.management.model.BackOfficeLicense;

/**
 * The library in use, against the stand-ins of stubs/ started with stubs/state.json (see README).
 */
public class Example {
    public static void main(String[] args) {
        // The same URL is the base for both auth and management calls; a URL passed in should end
        // with a slash, since the token path is appended to it.
        String server = args.length > 0 ? args[0] : "http://127.0.0.1:8089/";

        OAuthService oauth = new OAuthService(BaseConfiguration.builder()
                .clientId("demo-client").clientSecret("demo-secret").authURL(server).build());
        // Prints only whether a token came back, never the token itself.
        System.out.println("OAuth access token received: " + !oauth.getAccessToken().isEmpty());

        LicenseService licenses = new LicenseService(ManagementConfiguration.builder()
                .managementURL(server).managementKey("demo-management-key").build());
        for (BackOfficeLicense license : licenses.paginateThroughAllLicenses(SearchLicensesRequest.builder().orderBy("id").build())) {
            System.out.println("License " + license.getId() + ": " + license.getLicenseKey() + ", note: " + license.getNote());
        }
        BackOfficeLicense first = licenses.getLicense(1L);
        // Sends only the new limit; with five allowed activations the request asks for six, and
        // the print shows 5 -> 6.
        BackOfficeLicense changed = licenses.updateLicense(first.getId(),
                UpdateLicenseRequest.builder().maxActivations(first.getMaxActivations() + 1).build());
        System.out.println("Changed license " + changed.getLicenseKey() + ": max activations "
                + first.getMaxActivations() + " -> " + changed.getMaxActivations());

        System.out.println("Hardware id: " + HardwareIdStrategy.AUTO_HARDWARE_ID.getKey());
        // The metadata server address comes from the zallavik.metadataServer property when it is
        // set.
        System.out.println("Cloud instance id: " + CloudPlatformService.getInstance().getAwsInstanceId());
    }
}
