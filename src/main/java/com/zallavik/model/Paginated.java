package com.zallavik.model;

import java.util.List;

import lombok.Getter;

/**
 * One page of a listing as the server answers it.
 */
@Getter
public class Paginated<T> {
    private Integer count;
    /**
     * The full URL of the next page, or null on the last page.
     */
    private String next;
    private String previous;
    private List<T> results;
}
