package com.zallavik.model.exceptions;

/**
 * Base of every exception the library throws; unchecked, so callers catch only what they handle.
 */
public class ZallaVikException extends RuntimeException {
    public ZallaVikException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so that the lower-level failure stays in stack traces.
     */
    public ZallaVikException(String message, Throwable cause) {
        super(message, cause);
    }
}
