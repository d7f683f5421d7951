/*
 * Drives the management LicenseService against the mock server and checks both sides of each call:
 * the method, path, query and JSON body sent, and how answers decode into models, booleans,
 * passwords and page lists. Answers are queued before the calls and consumed in order, so recorded
 * requests are read back in that same order afterwards. Error bodies are checked to become the
 * library's exceptions by status and code.
 */
package com.zallavik.management;

import com.zallavik.LocalServer;
import com.zallavik.management.dto.SearchResult;
import com.zallavik.management.dto.request.AssignMultipleUsersRequest;
import com.zallavik.management.dto.request.AssignUserToLicenseRequest;
import com.zallavik.management.dto.request.ReleaseDeviceRequest;
import com.zallavik.management.dto.request.SearchDevicesRequest;
import com.zallavik.management.dto.request.SearchLicensesRequest;
import com.zallavik.management.dto.request.UpdateFeaturesReq;
import com.zallavik.management.dto.request.UpdateLicenseProductFeature;
import com.zallavik.management.dto.request.UpdateLicenseRequest;
import com.zallavik.management.model.BackOfficeLicense;
import com.zallavik.management.model.Device;
import com.zallavik.management.services.FloatingFeaturesService;
import com.zallavik.model.PaginationInput;
import com.zallavik.model.exceptions.ProductVersionNotSupportedException;
import com.zallavik.model.exceptions.ZallaVikException;
import com.zallavik.model.exceptions.infrastructure.InfrastructureException;
import com.zallavik.model.exceptions.validation.ServerValidationException;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LicenseServiceTest extends LocalServer {
    /**
     * A minimal license body shared by several answers; its id and key are checked after decoding.
     */
    private static final String LICENSE = "{'id':7,'license_key':'AAAA-1','enabled':true,'note':'n'}";
    private LicenseService service;

    @BeforeEach
    void connect() {
        // Each test gets a service bound to its own server's URL, since the port changes per test.
        service = new LicenseService(ManagementConfiguration.builder()
                .managementURL(baseUrl()).managementKey("key-1").build());
    }

    @Test
    void searchesLicensesWithSnakeCaseFilters() throws Exception {
        answer("{'count':3,'next':'http://x/api/v1/licenses?limit=2&offset=2','results':[" + LICENSE + "]}");

        // limit 2 plus four filters give five query parameters; sortDescending turns order_by
        // created_at into -created_at, and filter names come out in snake_case with __icontains
        // and _is_null suffixes.
        SearchResult<BackOfficeLicense> page = service.searchLicenses(SearchLicensesRequest.builder()
                .limit(2).licenseKeyContains("AA").licenseKeyIsNull(false).customerEmail("a@b.c")
                .orderBy("created_at").sortDescending(true).build());

        RecordedRequest request = sent();
        assertEquals("GET", request.getMethod());
        assertEquals("/api/v1/licenses", request.getRequestUrl().encodedPath());
        // The management key travels as Authorization Api-Key followed by the key.
        assertEquals("Api-Key key-1", request.getHeader("Authorization"));
        assertEquals("AA", request.getRequestUrl().queryParameter("license_key__icontains"));
        assertEquals("false", request.getRequestUrl().queryParameter("license_key_is_null"));
        assertEquals("a@b.c", request.getRequestUrl().queryParameter("customer_email"));
        assertEquals("-created_at", request.getRequestUrl().queryParameter("order_by"));
        assertEquals("2", request.getRequestUrl().queryParameter("limit"));
        assertEquals(5, request.getRequestUrl().querySize());
        assertEquals("AAAA-1", page.getResults().get(0).getLicenseKey());
        // The next URL with offset=2 makes hasNext true and getNextOffset 2.
        assertTrue(page.hasNext());
        assertEquals(Optional.of(2), page.getNextOffset());
    }

    @Test
    void paginationFollowsNextUntilTheLastPage() throws Exception {
        answer("{'next':'http://x/licenses?limit=1&offset=1','results':[" + LICENSE + "]}");
        answer("{'next':null,'results':[{'id':8}]}");

        // Pages are fetched while next is set; the second request asks for offset 1 as read from
        // the first page's next link, and next null stops after two requests.
        List<BackOfficeLicense> all = service.paginateThroughAllLicenses(SearchLicensesRequest.builder().limit(1).build());

        assertEquals(2, all.size());
        // The second page's item is appended after the first.
        assertEquals(8L, all.get(1).getId());
        sent();
        assertEquals("1", sent().getRequestUrl().queryParameter("offset"));
        assertEquals(2, server.getRequestCount());
    }

    @Test
    void paginationStopsOnAnEmptyPage() {
        // An empty results list ends paging even though next still points on, so only one request
        // is made.
        answer("{'next':'http://x/devices?limit=1&offset=1','results':[]}");

        assertTrue(service.paginateThroughAllDevices(SearchDevicesRequest.builder().build()).isEmpty());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    void changesLicenses() throws Exception {
        // Nine answers for the nine calls below, in the same order; the empty 200 and 204 bodies
        // serve calls whose result isn't read.
        answer(LICENSE);
        answer("{'id':7,'note':'changed'}");
        answer("{'id':7,'enabled':true}");
        answer(200, "");
        answer(200, "");
        answer("{'message':'License and all devices reset.'}");
        answer("{'id':7,'total_consumptions':0}");
        answer("{'id':7,'product_features':[{'id':3,'max_consumption':5,'product_feature':{'code':'f1'}}]}");
        answer(204, "");

        assertEquals("AAAA-1", service.getLicense(7L).getLicenseKey());
        assertEquals("changed", service.updateLicense(7L, UpdateLicenseRequest.builder().note("changed").build()).getNote());
        // enableLicense is a PATCH with enabled true, as the recorded requests show.
        assertTrue(service.enableLicense(7L).getEnabled());
        service.disableLicense(7L);
        service.disableAllLicenses(new Long[]{7L, 8L});
        // resetLicense is true for the reset message queued above; resetTotalConsumptions is a
        // PATCH of total_consumptions 0.
        assertTrue(service.resetLicense(7L));
        assertEquals(0L, service.resetTotalConsumptions(7L).getTotalConsumptions());
        UpdateFeaturesReq features = UpdateFeaturesReq.builder().productFeatures(List.of(
                UpdateLicenseProductFeature.builder().productFeature("f1").maxConsumption(5).build())).build();
        assertEquals("f1", service.patchLicenseFeatures(7L, features).getProductFeatures().get(0).getProductFeature().getCode());
        service.deleteLicense(7L);

        // The first request is checked by its request line with the protocol suffix removed; the
        // rest go through assertSent.
        assertEquals("GET /api/v1/licenses/7", sent().getRequestLine().replace(" HTTP/1.1", ""));
        assertSent("PATCH", "/api/v1/licenses/7", "{'note':'changed'}");
        assertSent("PATCH", "/api/v1/licenses/7", "{'enabled':true}");
        assertSent("POST", "/api/v1/licenses/7/disable", "");
        // Bulk disable posts the bare id array as the body.
        assertSent("POST", "/api/v1/licenses/disable_bulk", "[7,8]");
        assertSent("POST", "/api/v1/licenses/7/reset", "");
        assertSent("PATCH", "/api/v1/licenses/7", "{'total_consumptions':0}");
        // patchLicenseFeatures sends the features under product_features with snake_case keys to
        // the license_features path.
        assertSent("PATCH", "/api/v1/licenses/7/license_features", "{'product_features':[{'product_feature':'f1','max_consumption':5}]}");
        assertSent("DELETE", "/api/v1/licenses/7", "");
    }

    @Test
    void negativeTotalConsumptionsAreRejectedBeforeAnyRequest() {
        // A negative total is refused on the client, so the server records no request.
        assertThrows(ZallaVikException.class, () -> service.setTotalConsumptions(7L, -1));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    void resetIsFalseWhenTheServerSaysOtherwise() {
        // This message makes resetLicense return false, unlike the reset message in
        // changesLicenses.
        answer("{'message':'Nothing to reset.'}");
        assertFalse(service.resetLicense(7L));
    }

    @Test
    void assignsAndUnassignsUsers() throws Exception {
        // Two answers for two assignUser calls: a new password ends the result text, and a null
        // password gives text saying the user already has one.
        answer("{'new_password':'pw-1'}");
        answer("{'new_password':null}");
        answer("[{'email':'a@b.c','new_password':'pw-2'}]");
        answer(200, "");
        answer(200, "");
        answer("{'message':'Password set.'}");

        AssignUserToLicenseRequest user = AssignUserToLicenseRequest.builder().email("a@b.c").firstName("Ann").build();
        assertTrue(service.assignUser(7L, user).endsWith("new password is pw-1"));
        assertTrue(service.assignUser(7L, user).contains("already has a password"));
        assertEquals("pw-2", service.assignMultipleUsers(7L,
                AssignMultipleUsersRequest.builder().users(List.of(user)).build()).get(0).getNewPassword());
        service.unassignUser(7L, 3);
        service.unassignUserByEmail(7L, "a@b.c");
        // setUserPassword is true for the Password set message queued above.
        assertTrue(service.setUserPassword(3, "secret"));

        assertSent("POST", "/api/v1/licenses/7/assign_user", "{'email':'a@b.c','first_name':'Ann'}");
        // The second assign_user request repeats the first, so it is skipped.
        sent();
        assertSent("POST", "/api/v1/licenses/7/assign_users", "{'users':[{'email':'a@b.c','first_name':'Ann'}]}");
        // Unassigning by id and by email use the same endpoint with different body keys.
        assertSent("POST", "/api/v1/licenses/7/unassign_user", "{'license_user_id':3}");
        assertSent("POST", "/api/v1/licenses/7/unassign_user", "{'license_user_email':'a@b.c'}");
        assertSent("POST", "/api/v1/users/3/set_password", "{'password':'secret'}");
    }

    @Test
    void managesDevices() throws Exception {
        // validity_period is a plain date here and is read as a LocalDate; the nested license and
        // device variables are decoded too.
        String device = "{'id':5,'validity_period':'2030-01-31','license':{'id':7,'license_key':'AAAA-1'},"
                + "'device_variables':[{'variable':'os','value':'linux'}]}";
        answer("{'next':null,'results':[" + device + "]}");
        answer(device);
        answer("{'message':'Device reset and license updated.'}");
        answer("{'message':'Device blacklisted.'}");

        List<Device> devices = service.paginateThroughAllDevices(SearchDevicesRequest.builder().license(7L).build());
        Device one = service.getDevice(5L);
        assertTrue(service.resetDevice(5L));
        assertTrue(service.blacklistDevice(5L));

        assertEquals(1, devices.size());
        assertEquals(LocalDate.of(2030, 1, 31), one.getValidityPeriod());
        assertEquals("AAAA-1", one.getLicense().getLicenseKey());
        assertEquals("linux", one.getDeviceVariables().get(0).getValue());
        // The license filter goes into the devices query as license=7.
        assertEquals("/api/v1/devices?license=7", sent().getPath());
        assertSent("GET", "/api/v1/devices/5", "");
        assertSent("POST", "/api/v1/devices/5/reset", "");
        assertSent("POST", "/api/v1/devices/5/blacklist", "");
    }

    @Test
    void floatingFeatures() throws Exception {
        // The floating features sub-service talks to the same server; releaseDevice reads detail,
        // and feature reads decode nested device features.
        answer("{'detail':'Device released.'}");
        answer("{'id':3,'max_consumption':5,'device_features':[{'id':9,'device':{'id':5,'validity_period':'2030-01-31'}}]}");
        answer("{'count':1,'results':[{'id':3}]}");
        answer("{'id':7,'product_features':[{'id':3,'is_floating':true}]}");

        FloatingFeaturesService floating = service.floatingFeaturesService();
        assertEquals("Device released.", floating.releaseDevice(9L, ReleaseDeviceRequest.builder().deviceId(5L).build()).getDetail());
        // device_features decodes as an array, hence the [0] index.
        assertEquals(5L, floating.getLicenseProductFeature(3L).getDeviceFeatures()[0].getDevice().getId());
        // Pagination input is sent as limit and offset query parameters.
        assertEquals(1, floating.getLicenseProductFeatures(PaginationInput.builder().limit(10).offset(0).build()).getCount());
        UpdateFeaturesReq update = UpdateFeaturesReq.builder().productFeatures(List.of(
                UpdateLicenseProductFeature.builder().productFeature("f1").isFloating(true).build())).build();
        // updateFeatures goes to the license-product-features path with the feature id, not the
        // license path.
        assertTrue(service.updateFeatures(3L, update).getProductFeatures().get(0).getIsFloating());

        assertSent("POST", "/api/v1/license-feature-usage/9/release", "{'device_id':5}");
        assertSent("GET", "/api/v1/license-product-features/3", "");
        assertEquals("/api/v1/license-product-features?limit=10&offset=0", sent().getPath());
        assertSent("PATCH", "/api/v1/license-product-features/3/update_features",
                "{'product_features':[{'product_feature':'f1','is_floating':true}]}");
    }

    @Test
    void ordersClientAndSubServicesAreBuilt() {
        // These only check that the clients can be built; no request is sent.
        assertNotNull(new OrderService(ManagementConfiguration.builder().managementURL(baseUrl()).managementKey("k").build()));
        assertNotNull(service.licenseCustomFieldsService());
        assertNotNull(service.deviceVariablesService());
    }

    @Test
    void errorBodiesBecomeTheLibrarysExceptions() {
        // A 400 with a generic code gives ServerValidationException holding the decoded body, a
        // 400 with product_version_not_supported gives its own exception, a 503 with JSON keeps
        // the server message in an InfrastructureException, and a 502 with an HTML body still
        // gives an InfrastructureException.
        answer(400, "{'status':400,'code':'invalid_id','message':'No such license.'}");
        answer(400, "{'status':400,'code':'product_version_not_supported','message':'Too old.'}");
        answer(503, "{'status':503,'message':'Down for maintenance.'}");
        answer(502, "<html>bad gateway</html>");

        ServerValidationException invalid = assertThrows(ServerValidationException.class, () -> service.getLicense(1L));
        assertEquals("invalid_id", invalid.getErrorResponse().getCode());
        assertEquals("No such license.", invalid.getErrorResponse().getMessage());
        assertThrows(ProductVersionNotSupportedException.class, () -> service.getLicense(1L));
        assertEquals("Down for maintenance.", assertThrows(InfrastructureException.class, () -> service.getLicense(1L)).getMessage());
        assertThrows(InfrastructureException.class, () -> service.getLicense(1L));
    }

    /**
     * Takes the next recorded request and compares method with path and the body written with
     * single quotes; an empty expected body means no body bytes.
     */
    private void assertSent(String method, String path, String body) throws InterruptedException {
        RecordedRequest request = sent();
        assertEquals(method + " " + path, request.getMethod() + " " + request.getPath());
        assertEquals(json(body), request.getBody().readUtf8());
    }
}
