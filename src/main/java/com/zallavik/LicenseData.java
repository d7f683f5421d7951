/*
 * Immutable value object holding one license's state. Gson fills its fields from JSON, with
 * `@SerializedName` and `@JsonAdapter` overriding the default mapping for a few of them. Lombok
 * generates the getters, equals/hashCode/toString and a builder; `toBuilder` copies an instance's
 * fields into a new builder, so changed copies are made by rebuilding rather than by setters. A
 * few derived checks sit on top of the raw fields: expiry, feature lookup, remaining days,
 * negative-consumption permission and bundle status.
 */
package com.zallavik;

import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.zallavik.internal.utils.ConsumptionAdapter;
import com.zallavik.internal.utils.InstallationFileAdapter;
import com.zallavik.model.Company;
import com.zallavik.model.ConsumptionPeriod;
import com.zallavik.model.CustomField;
import com.zallavik.model.Customer;
import com.zallavik.model.DeviceVariable;
import com.zallavik.model.InstallationFile;
import com.zallavik.model.LicenseFeature;
import com.zallavik.model.LicenseType;
import com.zallavik.model.LicenseUser;
import com.zallavik.model.Product;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.function.Predicate;

import lombok.Builder;
import lombok.Data;

@Builder(toBuilder = true)
@Data
public final class LicenseData {
  private final Long id;
  private final Boolean active;
  private final Boolean allowGracePeriod;
  private final boolean allowOverages;
  private final Boolean allowUnlimitedActivations;
  private final Boolean canBorrow;
  private final Boolean isBorrowed;
  private final ZonedDateTime borrowedUntil;
  private final List<CustomField> customFields;
  private final Customer customer;
  private final Company company;
  private final Long deviceId;
  private final Boolean enableMaintenancePeriod;
  private final int floatingTimeout;
  private final int gracePeriod;
  private final boolean isAirGapped;
  private final boolean isFloatingCloud;
  private final Boolean isFloating;
  private final Boolean isHardwareKeyAuth;
  private final boolean isTrial;
  private final boolean isBundle;
  private final String bundleLicenseId;
  private final String licenseKey;
  private final LicenseType licenseType;
  private final ZonedDateTime maintenancePeriod;
  private final int maxActivations;
  private final int maxBorrowTime;
  /**
   * Read through `ConsumptionAdapter` instead of Gson's default number handling, like the other
   * two consumption counters below.
   */
  @JsonAdapter(ConsumptionAdapter.class)
  private final long maxOverages;
  private final int maxTransfers;
  private final JsonElement metadata;
  private final boolean preventVm;
  private final Product productDetails;
  private final List<LicenseFeature> productFeatures;
  private final int timesActivated;
  private final int transferCount;
  private final ZonedDateTime validityPeriod;
  private final List<DeviceVariable> variables;
  @JsonAdapter(ConsumptionAdapter.class)
  private final Long maxConsumptions;
  private final Boolean allowUnlimitedConsumptions;
  @JsonAdapter(ConsumptionAdapter.class)
  private final Long totalConsumptions;
  private final Boolean resetConsumption;
  private final ConsumptionPeriod consumptionPeriod;
  private final Boolean allowNegativeConsumptions;
  private final String licenseSignature;
  private final String requestId;
  private final String request;
  private final String hardwareId;
  private final String date;
  private final String offlineSignature;
  private final int floatingUsers;
  private final Integer floatingInUseDevices;
  private final Boolean floatingInUse;
  private final LicenseUser user;
  private final Boolean isDirty;
  private final Boolean isLicensed;
  private final Boolean isValid;
  /**
   * The JSON key `is_expired` lands here, so an explicit value from the payload overrides the
   * computed result in `isExpired`.
   */
  @SerializedName("is_expired")
  private final Boolean expired;
  private final Boolean licenseActive;
  private final Boolean licenseEnabled;
  private final String lastCheck;
  private final Integer maxLicenseUsers;
  private final String orderStoreId;
  private final Long policyId;
  private final String licenseSignatureV2;
  private final String product;
  private final String signature;
  private final ZonedDateTime startDate;
  private final Integer trialDays;

  private final String channel;
  private final String environment;
  private final String eulaLink;
  private final String hashMd5;
  @JsonAdapter(InstallationFileAdapter.class)
  private final InstallationFile installationFile;
  private final String releaseDate;
  private final String releaseNotesLink;
  private final String requiresVersion;
  private final String size;
  private final String version;
  
  private final String floatingVp;
  private final String lastUsageDate;

  /**
   * Checks run in a fixed order: an explicit `expired` flag first, then the license-type
   * exemptions, and only then a date comparison. For example, a non-trial SUBSCRIPTION with a null
   * flag returns false whatever its `validityPeriod` is.
   */
  public boolean isExpired() {
    if (expired != null) {
      return expired;
    }

    // Trial perpetual or subscription licenses are not exempt and fall through to the date check.
    if ((licenseType == LicenseType.PERPETUAL || licenseType == LicenseType.SUBSCRIPTION) && !isTrial) {
      return false;
    }

    // Consumption licenses never expire by date, even when marked as trial.
    if (licenseType == LicenseType.CONSUMPTION) {
      return false;
    }

    // Reaching this line requires a non-null `validityPeriod`. The result depends on the current
    // clock, so repeated calls can change from false to true.
    return ZonedDateTime.now().isAfter(getValidityPeriod());
  }

  /**
   * Matches the feature code exactly with `String.equals`, so the argument must not be null.
   */
  public boolean hasFeature(String feature) {
    return hasFeaturesDefined(licenseFeature -> feature.equals(licenseFeature.getCode()));
  }

  public boolean hasConsumptionFeature(String feature) {
    Predicate<LicenseFeature> hasFeature = licenseFeature -> feature.equals(licenseFeature.getCode());
    // The literal sits on the left so that a null feature type simply fails the match.
    Predicate<LicenseFeature> isConsumption = licenseFeature -> "consumption".equals(licenseFeature.getFeatureType());
    
    return hasFeaturesDefined(hasFeature.and(isConsumption));
  }

  private boolean hasFeaturesDefined(Predicate<LicenseFeature> predicate) {
    // A missing feature list counts as having no features. An empty list also yields false through
    // `anyMatch`.
    if (productFeatures == null) {
      return false;
    }

    return productFeatures.stream().anyMatch(predicate);
  }

  public long daysRemaining() {
    // Unlike `isExpired`, a non-trial SUBSCRIPTION is not exempt here and gets a day count from
    // its `validityPeriod`.
    if ((licenseType == LicenseType.PERPETUAL || licenseType == LicenseType.CONSUMPTION) && !isTrial) {
      // the license has no end date, so report the largest value
      return Integer.MAX_VALUE;
    }

    // Counts whole days, truncated toward zero, and goes negative after expiry. A period 36 hours
    // ahead gives 1, and one 12 hours past gives 0.
    return ChronoUnit.DAYS.between(ZonedDateTime.now(), validityPeriod);
  }

  public boolean allowsNegativeConsumptions() {
    // An unset value defaults to allowing negative consumptions.
    if (allowNegativeConsumptions == null) {
      return true;
    }
    return allowNegativeConsumptions;
  }

  public boolean isBundleActivated() {
    // Either the bundle flag or a non-empty bundle license id is enough; an empty id is treated as
    // absent.
    return isBundle || (getBundleLicenseId() != null && !getBundleLicenseId().isEmpty());
  }
}
