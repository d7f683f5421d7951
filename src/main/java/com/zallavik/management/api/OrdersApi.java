package com.zallavik.management.api;

/**
 * The management orders API; no order operation is called yet.
 */
public interface OrdersApi {
}
