package com.zallavik.management;

import com.zallavik.JsonSerialization;
import com.zallavik.management.api.ApiFactory;
import com.zallavik.management.api.ManagementAuthorizationService;
import com.zallavik.management.api.OrdersApi;

/**
 * Client of the management orders API, built as LicenseService builds its licenses client.
 */
public class OrderService {
    /**
     * OrdersApi declares no operations yet, so this client is built with auth, TLS and retry
     * settings but sends nothing.
     */
    private final OrdersApi api;

    /**
     * The management key is read once, here; a later change to the configuration's key does not
     * reach this client.
     */
    public OrderService(ManagementConfiguration configuration) {
        this.api = ApiFactory.buildFeignForOrders(configuration, JsonSerialization.createGson(),
                new ManagementAuthorizationService(configuration));
    }
}
