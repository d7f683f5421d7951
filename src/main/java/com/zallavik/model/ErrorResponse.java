package com.zallavik.model;

import lombok.Value;

/**
 * The error body the server answers with.
 */
@Value
public class ErrorResponse {
    /**
     * status is boxed, so an error body without it reads as null.
     */
    Integer status;
    String code;
    String message;
}
