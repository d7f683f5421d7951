package com.zallavik.model.exceptions.infrastructure;

import com.zallavik.model.exceptions.ZallaVikException;

/**
 * A failure of the transport, the TLS setup or the server itself rather than of the request.
 */
public class InfrastructureException extends ZallaVikException {
    public InfrastructureException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Takes the cause's message, so a cause without a message leaves this message null.
     */
    public InfrastructureException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
