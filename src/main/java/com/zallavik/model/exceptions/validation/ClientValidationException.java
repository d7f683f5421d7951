package com.zallavik.model.exceptions.validation;

import com.zallavik.model.exceptions.ZallaVikException;

/**
 * Input rejected on the client side, before any request is sent.
 */
public class ClientValidationException extends ZallaVikException {
    /**
     * Takes no cause, because the rejection starts here rather than lower down.
     */
    public ClientValidationException(String message) {
        super(message);
    }
}
