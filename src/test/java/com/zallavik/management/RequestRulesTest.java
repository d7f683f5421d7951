/*
 * Checks that the management configuration and request builders validate their fields inside
 * build(), throwing ConfigurationException or ZallaVikSortingException for rejected combinations,
 * and that accepted values come back in the expected form. Each test builds objects directly, with
 * no client or network involved.
 */
package com.zallavik.management;

import com.zallavik.management.dto.request.SearchLicensesRequest;
import com.zallavik.management.dto.request.SearchProductsRequest;
import com.zallavik.management.dto.request.UpdateLicenseRequest;
import com.zallavik.management.exceptions.ZallaVikSortingException;
import com.zallavik.model.exceptions.validation.ConfigurationException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RequestRulesTest {
    @Test
    void configurationNeedsKeyProxyPortAndBothProxyCredentials() {
        // An empty builder fails because no management key is set.
        assertThrows(ConfigurationException.class, () -> ManagementConfiguration.builder().build());
        // A proxy host given without a port is rejected.
        assertThrows(ConfigurationException.class,
                () -> ManagementConfiguration.builder().managementKey("k").proxyHost("proxy").build());
        // Proxy credentials must come as a pair, so a user without a password fails, and the next
        // case shows the reverse fails too.
        assertThrows(ConfigurationException.class,
                () -> ManagementConfiguration.builder().managementKey("k").proxyUser("u").build());
        assertThrows(ConfigurationException.class,
                () -> ManagementConfiguration.builder().managementKey("k").proxyPass("p").build());
        ManagementConfiguration ok = ManagementConfiguration.builder().managementKey("k")
                .proxyHost("proxy").proxyPort(3128).proxyUser("u").proxyPass("p").build();
        // No API URL was set, so this asserts the default base URL.
        assertEquals("https://saas.zallavik.com/api/v1/", ok.getApiUrl());
    }

    @Test
    void updateLicenseRequestRules() {
        // Floating and floating-cloud cannot both be true.
        assertThrows(ConfigurationException.class,
                () -> UpdateLicenseRequest.builder().isFloating(true).isFloatingCloud(true).build());
        // These trial days and maintenance duration are rejected alone, yet the next case accepts
        // them once isTrial and enableMaintenancePeriod are set, even to false.
        assertThrows(ConfigurationException.class, () -> UpdateLicenseRequest.builder().trialDays(5).build());
        assertThrows(ConfigurationException.class, () -> UpdateLicenseRequest.builder().maintenanceDuration("1y").build());
        assertDoesNotThrow(() -> UpdateLicenseRequest.builder().isFloating(true).isFloatingCloud(false)
                .trialDays(5).isTrial(false).maintenanceDuration("1y").enableMaintenancePeriod(false).build());
        // The int 5 passed in is read back as the long 5L.
        assertEquals(5L, UpdateLicenseRequest.builder().maxOverages(5).build().getMaxOverages());
    }

    @Test
    void sortFieldsAreChecked() {
        ZallaVikSortingException wrong = assertThrows(ZallaVikSortingException.class,
                () -> SearchLicensesRequest.builder().orderBy("colour").build());
        // The error text names both the rejected field and an allowed one.
        assertTrue(wrong.getMessage().contains("colour") && wrong.getMessage().contains("license_key"));
        assertEquals("id", SearchLicensesRequest.builder().orderBy("id").build().getOrderBy());
        // Each request type has its own allowed sort fields, so "id" passes for licenses but not
        // for products.
        assertThrows(ZallaVikSortingException.class, () -> SearchProductsRequest.builder().orderBy("id").build());
        // Descending order is encoded as a leading minus on the field name.
        assertEquals("-is_archived",
                SearchProductsRequest.builder().orderBy("is_archived").sortDescending(true).build().getOrderBy());
    }
}
