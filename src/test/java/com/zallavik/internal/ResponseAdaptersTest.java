/*
 * Checks the custom decoding of check and air-gap responses: a check response takes
 * installation_file either as a URL string or as an object, and an air-gap response turns
 * valid_duration into a validity date counted from now.
 */
package com.zallavik.internal;

import com.google.gson.Gson;
import com.zallavik.JsonSerialization;
import com.zallavik.LocalServer;
import com.zallavik.dto.AirGapResponse;
import com.zallavik.dto.CheckResponse;
import com.zallavik.model.exceptions.ZallaVikException;

import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ResponseAdaptersTest {
    private static final Gson GSON = JsonSerialization.createGson();

    private static AirGapResponse airGap(String validDuration) {
        return GSON.fromJson(LocalServer.json("{" + validDuration + "'license_key':'K-1','license_type':'perpetual'}"),
                AirGapResponse.class);
    }

    @Test
    void checkResponseCarriesLicenseAndInstallationFile() {
        CheckResponse byUrl = GSON.fromJson(LocalServer.json(
                "{'license_key':'K-1','installation_file':'https://files.example/app-2.msi','version':'2.0'}"), CheckResponse.class);
        CheckResponse byObject = GSON.fromJson(LocalServer.json(
                "{'license_key':'K-2','installation_file':{'url':'https://files.example/a.msi','hash_md5':'abc','size':10}}"),
                CheckResponse.class);

        assertEquals("K-1", byUrl.getData().getLicenseKey());
        // A bare string becomes the file's URL; the object form fills hash and size and is also
        // reachable through the license data.
        assertEquals("https://files.example/app-2.msi", byUrl.getFile().getUrl());
        assertEquals("abc", byObject.getFile().getHashMd5());
        assertEquals(10L, byObject.getData().getInstallationFile().getSize());
        // A null installation_file gives no file.
        assertNull(GSON.fromJson("{\"installation_file\":null}", CheckResponse.class).getFile());
    }

    @Test
    void airGapValidityFollowsItsDuration() {
        ZonedDateTime now = ZonedDateTime.now();
        AirGapResponse days = airGap("'valid_duration':'30d',");

        assertEquals("K-1", days.getData().getLicenseKey());
        // Durations are a number with d, m or y for days, months or years, surrounding spaces are
        // trimmed, and dates are compared by day so the time between now and decoding doesn't
        // matter.
        assertEquals(now.plusDays(30).toLocalDate(), days.getData().getValidityPeriod().toLocalDate());
        assertEquals(now.plusMonths(6).toLocalDate(), airGap("'valid_duration':'6m',").getData().getValidityPeriod().toLocalDate());
        assertEquals(now.plusYears(1).toLocalDate(), airGap("'valid_duration':' 1y ',").getData().getValidityPeriod().toLocalDate());
        // Without valid_duration the date lands past year 1,000,000.
        assertTrue(airGap("").getData().getValidityPeriod().getYear() > 1_000_000);
    }

    @Test
    void airGapRejectsAnUnknownDuration() {
        // A unit other than d, m or y, or a leading non-digit, is rejected with a fixed message.
        for (String bad : new String[]{"2w", "x1d"}) {
            ZallaVikException error = assertThrows(ZallaVikException.class, () -> airGap("'valid_duration':'" + bad + "',"));
            assertEquals("Invalid validity duration for air gap policy file", error.getMessage());
        }
    }
}
