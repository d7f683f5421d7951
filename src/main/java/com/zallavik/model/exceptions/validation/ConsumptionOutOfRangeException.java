/*
 * Client-side validation error that carries only a message string.
 */
package com.zallavik.model.exceptions.validation;

public class ConsumptionOutOfRangeException extends ClientValidationException {
    public ConsumptionOutOfRangeException(String message) {
        super(message);
    }
}
