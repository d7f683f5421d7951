/*
 * Wraps a refused connection to the cloud metadata server in an infrastructure exception with a
 * fixed message and the cause.
 */
package com.zallavik.model.exceptions.infrastructure.cloudcheck;

import com.zallavik.model.exceptions.infrastructure.InfrastructureException;

/**
 * The cloud metadata server refused the connection.
 */
public class MetadataServiceBlockedException extends InfrastructureException {
    public MetadataServiceBlockedException(Throwable cause) {
        super("Connection to the cloud metadata server was refused.", cause);
    }
}
