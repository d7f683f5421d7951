package com.zallavik.model.exceptions.validation;

/**
 * A configuration or request builder was given values that break its rules.
 */
public class ConfigurationException extends ClientValidationException {
    /**
     * A subclass, so catching ClientValidationException also covers configuration rejections.
     */
    public ConfigurationException(String message) {
        super(message);
    }
}
