/*
 * Server-side validation failure that passes the decoded ErrorResponse unchanged to
 * ServerValidationException.
 */
package com.zallavik.model.exceptions;

import com.zallavik.model.ErrorResponse;
import com.zallavik.model.exceptions.validation.ServerValidationException;

public class ProductVersionNotSupportedException extends ServerValidationException {
    public ProductVersionNotSupportedException(ErrorResponse decoded) {
        super(decoded);
    }
}
