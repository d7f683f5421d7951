package com.zallavik.management;

import com.zallavik.management.api.LicensesApi;

/**
 * License custom fields, over LicenseService's client.
 */
public class LicenseCustomFieldsService {
    private final LicensesApi api;

    /**
     * Receives LicenseService's client instead of building its own.
     */
    public LicenseCustomFieldsService(LicensesApi api) {
        this.api = api;
    }
}
