package com.zallavik.management.exceptions;

import com.zallavik.model.exceptions.ZallaVikException;

import java.util.List;

/**
 * A search was asked to sort by a field that the server does not sort by.
 */
public class ZallaVikSortingException extends ZallaVikException {
    /**
     * Example: orderBy "x" with [id, name] gives "Cannot order by 'x'; allowed fields are [id,
     * name]".
     */
    public ZallaVikSortingException(String orderBy, List<String> options) {
        super("Cannot order by '" + orderBy + "'; allowed fields are " + options);
    }
}
