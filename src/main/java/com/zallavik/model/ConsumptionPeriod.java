package com.zallavik.model;

import com.google.gson.annotations.SerializedName;

/**
 * How often a consumption license's counter is reset; read from the server's lower-case names.
 */
public enum ConsumptionPeriod {
    /**
     * A name outside these four reads as null rather than raising an error.
     */
    @SerializedName("daily")
    DAILY,
    @SerializedName("weekly")
    WEEKLY,
    @SerializedName("monthly")
    MONTHLY,
    @SerializedName("annually")
    ANNUALLY
}
