package com.zallavik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read from the server's lower-case names; any other name reads as null.
 */
public enum LicenseType {
    /**
     * In the tests, "lifetime" reads as a null license type.
     */
    @SerializedName("perpetual")
    PERPETUAL,
    @SerializedName("subscription")
    SUBSCRIPTION,
    @SerializedName("consumption")
    CONSUMPTION
}
