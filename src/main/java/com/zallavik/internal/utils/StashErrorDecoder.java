/*
 * Feign error decoder: reads the error body into an ErrorResponse with the shared Gson, or builds
 * one from the status line, then picks the exception by status and error code.
 */
package com.zallavik.internal.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zallavik.model.ErrorResponse;
import com.zallavik.model.exceptions.ProductVersionNotSupportedException;
import com.zallavik.model.exceptions.infrastructure.InfrastructureException;
import com.zallavik.model.exceptions.validation.ServerValidationException;

import feign.Response;
import feign.Util;
import feign.codec.ErrorDecoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Turns an error answer into the library's exceptions: a 4xx into ServerValidationException (or
 * ProductVersionNotSupportedException), anything else into InfrastructureException.
 */
public class StashErrorDecoder implements ErrorDecoder {
    static final String PRODUCT_VERSION_NOT_SUPPORTED = "product_version_not_supported";

    private final Gson gson;

    public StashErrorDecoder(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Exception decode(String methodKey, Response response) {
        // Never null, because readError falls back to the status line.
        ErrorResponse error = readError(response);
        // Only 400 to 499 count as the client's fault: 404 gives ServerValidationException, while
        // 500 or 503 gives InfrastructureException.
        if (response.status() >= 400 && response.status() < 500) {
            if (PRODUCT_VERSION_NOT_SUPPORTED.equals(error.getCode())) {
                return new ProductVersionNotSupportedException(error);
            }
            return new ServerValidationException(error);
        }
        // No cause is attached; the message comes from the body or from the reason phrase.
        return new InfrastructureException(error.getMessage(), null);
    }

    private ErrorResponse readError(Response response) {
        ErrorResponse error = null;
        try {
            if (response.body() != null) {
                // An empty body parses to null, and a body that is not a JSON object throws and is
                // caught; both cases then fall back below.
                error = gson.fromJson(Util.toString(response.body().asReader(StandardCharsets.UTF_8)), ErrorResponse.class);
            }
        } catch (IOException | JsonParseException ignored) {
            // not a JSON error body: the status line stands in for it below
        }
        // For example, a 502 with an HTML body yields status 502, no code, and the reason phrase
        // as the message.
        return error != null ? error : new ErrorResponse(response.status(), null, response.reason());
    }
}
