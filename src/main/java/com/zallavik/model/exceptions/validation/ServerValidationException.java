package com.zallavik.model.exceptions.validation;

import com.zallavik.model.ErrorResponse;
import com.zallavik.model.exceptions.ZallaVikException;

import lombok.Getter;

/**
 * The server refused the request (a 4xx answer); the decoded error body is kept.
 */
@Getter
public class ServerValidationException extends ZallaVikException {
    private final ErrorResponse errorResponse;

    /**
     * decoded must not be null. Its message becomes this exception's message and may itself be
     * null.
     */
    public ServerValidationException(ErrorResponse decoded) {
        super(decoded.getMessage());
        this.errorResponse = decoded;
    }
}
