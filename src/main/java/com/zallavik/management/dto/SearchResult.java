package com.zallavik.management.dto;

import com.zallavik.model.Paginated;

import java.util.Optional;

import okhttp3.HttpUrl;

/**
 * One page of search results; the next page's offset and limit are read from its URL.
 */
public class SearchResult<T> extends Paginated<T> {
    public boolean hasNext() {
        return getNext() != null;
    }

    public Optional<Integer> getNextOffset() {
        return nextQueryValue("offset");
    }

    public Optional<Integer> getNextLimit() {
        return nextQueryValue("limit");
    }

    /**
     * A missing or unparsable next URL, or a missing parameter, gives empty. A non-numeric value
     * throws NumberFormatException. Example: "...?offset=20&limit=10" gives offset 20.
     */
    private Optional<Integer> nextQueryValue(String name) {
        HttpUrl next = getNext() == null ? null : HttpUrl.parse(getNext());
        return Optional.ofNullable(next == null ? null : next.queryParameter(name)).map(Integer::valueOf);
    }
}
