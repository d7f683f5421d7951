package com.zallavik.model.exceptions.infrastructure.cloudcheck;

import com.zallavik.model.exceptions.infrastructure.InfrastructureException;

/**
 * No cloud metadata server answered, so this machine is not taken for a cloud instance.
 */
public class NotCloudPlatformException extends InfrastructureException {
    /**
     * The caller supplies both the message and the cause; nothing here is fixed.
     */
    public NotCloudPlatformException(String message, Throwable cause) {
        super(message, cause);
    }
}
