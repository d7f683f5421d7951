/*
 * Tests how server JSON, decoded through the library's Gson setup, becomes LicenseData and how its
 * derived answers behave. Expiry and days remaining depend on the license type and the trial flag,
 * features are told apart by type, and some flags have defaults when missing.
 */
package com.zallavik;

import com.google.gson.Gson;
import com.zallavik.model.LicenseType;

import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LicenseDataTest {
    private static final Gson GSON = JsonSerialization.createGson();

    private static LicenseData read(String json) {
        return GSON.fromJson(LocalServer.json(json), LicenseData.class);
    }

    private static String inDays(int days) {
        // The extra hour keeps the date just past a whole-day boundary, so 10 days ahead reads as
        // 10 and 3 days back, really 2 days 23 hours, reads as -2; the bracketed zone id is
        // stripped, leaving only the offset form.
        return ZonedDateTime.now().plusDays(days).plusHours(1).toString().replaceAll("\\[.*]", "");
    }

    @Test
    void readsLicenseFromServerJson() {
        LicenseData license = read("{'id':1,'license_key':'K-1','license_type':'subscription','is_trial':false,"
                + "'validity_period':'" + inDays(10) + "','product_features':[{'code':'f1','feature_type':'activation'},"
                + "{'code':'c1','feature_type':'consumption'}],'max_consumptions':'100','consumption_period':'monthly',"
                + "'customer':{'email':'a@b.c'},'product_details':{'product_name':'P','max_overages':3}}");

        assertEquals("K-1", license.getLicenseKey());
        assertEquals(LicenseType.SUBSCRIPTION, license.getLicenseType());
        assertFalse(license.isExpired());
        assertEquals(10, license.daysRemaining());
        assertTrue(license.hasFeature("f1"));
        assertTrue(license.hasConsumptionFeature("c1"));
        assertFalse(license.hasConsumptionFeature("f1"));
        assertEquals(100L, license.getMaxConsumptions());
        assertEquals("a@b.c", license.getCustomer().getEmail());
        assertEquals(3L, license.getProductDetails().getMaxOverages());
        // An unknown license type such as lifetime decodes to null instead of failing.
        assertNull(read("{'license_type':'lifetime'}").getLicenseType());
    }

    @Test
    void expiryByLicenseType() {
        String past = "'validity_period':'" + inDays(-3) + "'";
        // With a past validity date only the trial subscription counts as expired; perpetual,
        // non-trial subscription and trial consumption licenses do not.
        assertFalse(read("{'license_type':'perpetual'," + past + "}").isExpired());
        assertFalse(read("{'license_type':'subscription'," + past + "}").isExpired());
        assertTrue(read("{'license_type':'subscription','is_trial':true," + past + "}").isExpired());
        assertFalse(read("{'license_type':'consumption','is_trial':true," + past + "}").isExpired());
        // is_expired true expires even a perpetual license, while a perpetual trial with a past
        // date but is_expired false is not expired.
        assertTrue(read("{'license_type':'perpetual','is_expired':true}").isExpired());
        assertFalse(read("{'license_type':'perpetual','is_trial':true,'is_expired':false," + past + "}").isExpired());
    }

    @Test
    void daysRemainingByLicenseType() {
        String past = "'validity_period':'" + inDays(-3) + "'";
        // Perpetual and consumption licenses without a trial report Integer.MAX_VALUE days, but a
        // perpetual trial counts down from its date like a subscription.
        assertEquals(Integer.MAX_VALUE, read("{'license_type':'perpetual'}").daysRemaining());
        assertEquals(Integer.MAX_VALUE, read("{'license_type':'consumption'}").daysRemaining());
        assertEquals(-2, read("{'license_type':'subscription'," + past + "}").daysRemaining());
        assertEquals(-2, read("{'license_type':'perpetual','is_trial':true," + past + "}").daysRemaining());
    }

    @Test
    void featuresNegativeConsumptionsAndBundles() {
        assertFalse(read("{}").hasFeature("f1"));
        // Negative consumptions are allowed unless the JSON says false; a bundle is recognized
        // from is_bundle or from a non-empty bundle_license_id.
        assertTrue(read("{}").allowsNegativeConsumptions());
        assertFalse(read("{'allow_negative_consumptions':false}").allowsNegativeConsumptions());
        assertTrue(read("{'is_bundle':true}").isBundleActivated());
        assertTrue(read("{'bundle_license_id':'7'}").isBundleActivated());
        assertFalse(read("{'bundle_license_id':''}").isBundleActivated());
    }
}
