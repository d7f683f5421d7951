/*
 * Holds the filters, paging and sort choice for a license search as an immutable value built
 * through a Lombok builder. The public builder() returns a builder whose build() first checks
 * orderBy against a fixed list of sortable field names. When sortDescending is set, build() then
 * rewrites orderBy with a leading '-'. Several filter fields carry @SerializeAs names in a
 * field__lookup form, such as license_key__startswith, which differ from their Java names.
 */
package com.zallavik.management.dto.request;

import com.google.gson.JsonElement;
import com.zallavik.internal.utils.SerializeAs;
import com.zallavik.management.exceptions.ZallaVikSortingException;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(toBuilder = true)
public class SearchLicensesRequest {
    /**
     * Filled once by the static block and only read afterwards: prebuild checks it with contains()
     * and passes it to the exception, so the caller sees every allowed name.
     */
    private static List<String> orderByOptions = new ArrayList<>();

    static {
        orderByOptions.add("id");
        orderByOptions.add("status");
        orderByOptions.add("customer__email");
        orderByOptions.add("customer__company_name");
        orderByOptions.add("customer__reference");
        orderByOptions.add("created_at");
        orderByOptions.add("updated_at");
        orderByOptions.add("active");
        orderByOptions.add("enabled");
        orderByOptions.add("time_activated");
        orderByOptions.add("time_disabled");
        orderByOptions.add("max_activations");
        orderByOptions.add("times_activated");
        orderByOptions.add("valid_duration");
        orderByOptions.add("validity_period");
        orderByOptions.add("license_type");
        orderByOptions.add("enable_maintenance_period");
        orderByOptions.add("maintenance_duration");
        orderByOptions.add("maintenance_period");
        orderByOptions.add("is_trial");
		orderByOptions.add("max_consumptions");
		orderByOptions.add("total_consumptions");
		orderByOptions.add("subscription_id");
		orderByOptions.add("last_check");
		orderByOptions.add("prevent_vm");
		orderByOptions.add("allow_overages");
		orderByOptions.add("max_overages");
		orderByOptions.add("reset_consumption");
		orderByOptions.add("consumption_period");
        orderByOptions.add("trial_days");
        orderByOptions.add("is_floating");
        orderByOptions.add("is_floating_cloud");
        orderByOptions.add("floating_users");
        orderByOptions.add("note");
        orderByOptions.add("max_license_users");
        orderByOptions.add("order");
        orderByOptions.add("order_item");
        orderByOptions.add("license_key");
        orderByOptions.add("disabled_user");
    }
    
    /**
     * Replaces the Lombok-generated factory so that a builder obtained here runs prebuild before
     * the immutable object exists.
     */
    public static SearchLicensesRequestBuilder builder() {
        return new SearchLicensesRequestBuilder() {
            @Override
            public SearchLicensesRequest build() throws ZallaVikSortingException {
                // Must come before super.build(), which copies the builder's orderBy into the new
                // object; reversing the order would store an unchecked, unprefixed name.
                prebuild();
                return super.build();
            }
            
        };
    }
    
    Integer limit;
    Integer offset;
    String orderBy;

    @SerializeAs("id__in")
    String idIn;
    
    Integer company;
    Integer customerId;
    String customerEmail;

    @SerializeAs("customer_company_name__icontains")
    String customerCompanyNameContains;

    @SerializeAs("customer_reference__icontains")
    String customerReferenceContains;

    @SerializeAs("customer_name__icontains")
    String customerNameContains;

    @SerializeAs("license_key__startswith")
    String licenseKeyStartsWith;

    @SerializeAs("license_key__icontains")
    String licenseKeyContains;

    String licenseKey;
    @SerializeAs
    Boolean licenseKeyIsNull;

    @SerializeAs("license_user__true_email__startswith")
    String licenseUserEmailStartsWith;

    @SerializeAs("license_user__true_email__icontains")
    String licenseUserEmailContains;

    @SerializeAs("license_user__true_email")
    String licenseUserEmail;

    @SerializeAs("order__store_id__startswith")
    String orderStoreIdStartsWith;

    @SerializeAs("order__store_id__icontains")
    String orderStoreIdContains;

    @SerializeAs("order__store_id")
    String orderStoreId;

    @SerializeAs("note__icontains")
    String noteContains;

    Boolean isAnyFloating;
    JsonElement metadata;
    /**
     * Only steers prebuild; the direction reaches the built request solely as the '-' prefix on
     * orderBy.
     */
    transient boolean sortDescending;

    public static class SearchLicensesRequestBuilder {

        // Validates the sort field and prefixes it with '-' for descending order.
        void prebuild() throws ZallaVikSortingException {
            // A null orderBy skips both checks and stays null. Matching is exact and
            // case-sensitive, so "Created_at" or an already prefixed "-created_at" throws.
            if (orderBy != null && !orderByOptions.contains(orderBy))
                throw new ZallaVikSortingException(orderBy, orderByOptions);
            // Example: orderBy "created_at" with sortDescending true becomes "-created_at", while
            // with false it stays "created_at".
            if (orderBy != null && sortDescending)
                orderBy = '-' + orderBy;
        }
    }

}
