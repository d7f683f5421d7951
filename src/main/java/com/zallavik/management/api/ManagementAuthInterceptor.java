/*
 * OkHttp interceptor that sets the Authorization header on each request before it is sent.
 */
package com.zallavik.management.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the management Authorization header to every request.
 */
public class ManagementAuthInterceptor implements Interceptor {
    private final ManagementAuthorizationService authorizationService;

    public ManagementAuthInterceptor(ManagementAuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization header already set, and the value, Api-Key followed
        // by the key, is fetched anew for each request.
        return chain.proceed(chain.request().newBuilder()
                .header("Authorization", authorizationService.getAuthorizationHeader())
                .build());
    }
}
