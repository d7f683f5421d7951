package com.zallavik.management.api;

import com.zallavik.management.ManagementConfiguration;

/**
 * Makes the Authorization header value of the management API from the management key.
 */
public class ManagementAuthorizationService {
    private final String managementKey;

    public ManagementAuthorizationService(ManagementConfiguration configuration) {
        this.managementKey = configuration.getManagementKey();
    }

    /**
     * Example: key abc gives "Api-Key abc", and a null key gives "Api-Key null".
     */
    public String getAuthorizationHeader() {
        return "Api-Key " + managementKey;
    }
}
