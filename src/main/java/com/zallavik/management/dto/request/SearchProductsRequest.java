/*
 * Holds an immutable product-search query: paging, archive filter, metadata and sort field.
 * Builders from builder() check the sort field against an allowed list and turn descending order
 * into a leading dash before building.
 */
package com.zallavik.management.dto.request;

import com.google.gson.JsonElement;
import com.zallavik.management.exceptions.ZallaVikSortingException;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class SearchProductsRequest {
    public static class SearchProductsRequestBuilder {
        // Validates the sort field and prefixes it with "-" for descending order
        void prebuild() throws ZallaVikSortingException {
            // A null orderBy skips both checks; any other value must be listed, so "name" throws.
            if (orderBy != null && !orderByOptions.contains(orderBy)) {
                throw new ZallaVikSortingException(orderBy, orderByOptions);
            }

            // Example: "is_archived" with sortDescending true becomes "-is_archived"; with false
            // it stays unchanged.
            if (orderBy != null && sortDescending) {
                orderBy = "-" + orderBy;
            }
        }
    }

    /**
     * Allowed sort fields, shared by every builder and filled once by the static block.
     */
    private static List<String> orderByOptions = new ArrayList<>();

    static {
        orderByOptions.add("is_archived");
    }

    Integer limit;
    Integer offset;
    String orderBy;
    boolean isArchived;
    JsonElement metadata;
    /**
     * Transient, so serializers skip it; descending order reaches output only via orderBy's dash.
     */
    transient boolean sortDescending;

    public static SearchProductsRequestBuilder builder() {
        // Runs the sort validation before every build
        return new SearchProductsRequestBuilder() {
            @Override
            public SearchProductsRequest build() throws ZallaVikSortingException {
                this.prebuild();
                return super.build();
            }
        };
    }

    public SearchProductsRequestBuilder toBuilder() {
        return new SearchProductsRequestBuilder()
                .limit(this.limit)
                .offset(this.offset)
                .orderBy(this.orderBy)
                .isArchived(this.isArchived)
                .metadata(this.metadata)
                .sortDescending(this.sortDescending);
    }
}
