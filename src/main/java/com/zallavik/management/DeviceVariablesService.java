/*
 * Wraps the LicensesApi client that its caller passes in, so it uses that client's connection
 * settings.
 */
package com.zallavik.management;

import com.zallavik.management.api.LicensesApi;

/**
 * Device variables, over LicenseService's client.
 */
public class DeviceVariablesService {
    private final LicensesApi api;

    public DeviceVariablesService(LicensesApi api) {
        this.api = api;
    }
}
