package com.zallavik.management.dto.request;

import com.google.gson.JsonElement;
import com.zallavik.model.exceptions.validation.ConfigurationException;

import lombok.Builder;
import lombok.Data;

/**
 * Request model used for updating an existing product license. The request can update different license attributes by
 * providing new values. The builder enforces update validation rules before returning the model.
 */
@Builder(setterPrefix = "")
@Data
public final class UpdateLicenseRequest {

  /**
   * Every field is a wrapper type so null can mean the attribute is absent from the update,
   * distinct from zero or false.
   */
  private final Integer maxActivations;

  private final Long maxConsumptions;

  private final Boolean allowOverages;

  private final Long maxOverages;

  private final Boolean resetConsumption;

  private final String consumptionPeriod;

  private final Boolean isTrial;

  private final Integer trialDays;

  private final Boolean enableMaintenancePeriod;

  private final String maintenanceDuration;

  private final Boolean isFloating;

  private final Boolean isFloatingCloud;

  private final Integer floatingUsers;

  private final String validDuration;

  private final String validityPeriod;

  private final Boolean preventVm;

  private final String note;

  private final Integer maxLicenseFeatures;

  private final Integer floatingTimeout;

  private final Integer maxTransfers;

  private final Boolean allowUnlimitedActivations;

  private final JsonElement metadata;

  private final Boolean enabled;

  private final Long totalConsumptions;

  /**
   * Builder of the UpdateLicenseRequest model.
   */
  public static class UpdateLicenseRequestBuilder {

    /**
     * Set maximum consumptions that are allowed for the license.
     *
     * @param maxConsumptions maximum consumptions
     * @return The builder.
     */
    public UpdateLicenseRequestBuilder maxConsumptions(Long maxConsumptions) {
      this.maxConsumptions = maxConsumptions;
      return this;
    }

    /**
     * Set maximum consumptions that are allowed for the license.
     *
     * @param maxConsumptions maximum consumptions
     * @return The builder.
     */
    public UpdateLicenseRequestBuilder maxConsumptions(int maxConsumptions) {
      // The int overload widens to Long so callers can pass literals like 100 without an L suffix;
      // both overloads store the same field, and the last call wins.
      return maxConsumptions(Long.valueOf(maxConsumptions));
    }

    /**
     * Set maximum overages that are allowed for the license.
     *
     * @param maxOverages maximum overages
     * @return The builder.
     */
    public UpdateLicenseRequestBuilder maxOverages(Long maxOverages) {
      this.maxOverages = maxOverages;
      return this;
    }

    /**
     * Set maximum overages that are allowed for the license.
     *
     * @param maxOverages maximum overages
     * @return The builder.
     */
    public UpdateLicenseRequestBuilder maxOverages(int maxOverages) {
      // Same widening as maxConsumptions: 5 becomes 5L, stored in maxOverages.
      return maxOverages(Long.valueOf(maxOverages));
    }

    /**
     * Set total consumptions of the license.
     *
     * @param totalConsumptions total consumptions
     * @return The builder.
     */
    public UpdateLicenseRequestBuilder totalConsumptions(Long totalConsumptions) {
      this.totalConsumptions = totalConsumptions;
      return this;
    }

    /**
     * Set total consumptions of the license.
     *
     * @param totalConsumptions total consumptions
     * @return The builder.
     */
    public UpdateLicenseRequestBuilder totalConsumptions(int totalConsumptions) {
      // Same widening: 0 becomes 0L, an explicit value that differs from null, which leaves the
      // attribute unset.
      return totalConsumptions(Long.valueOf(totalConsumptions));
    }

    /**
     * Build the DTO model with rules: isFloating and isFloatingCloud must not both be true. When trialDays,
     * validityPeriod or validDuration is set, isTrial must be set too. When maintenanceDuration is set,
     * enableMaintenancePeriod must be set too. If a rule is broken a {@link ConfigurationException} is thrown.
     *
     * @return The DTO model if rules are passed.
     * @throws ConfigurationException If rules are not satisfied
     */
    public UpdateLicenseRequest build() throws ConfigurationException {

      // Boolean.TRUE.equals treats null as not set, so only an explicit true on both flags is
      // rejected; true with false, or true with null, passes.
      if (Boolean.TRUE.equals(isFloating) && Boolean.TRUE.equals(isFloatingCloud)) {
        throw new ConfigurationException("You must not set both isFloating and isFloatingCloud attributes to true.");
      } else if ((trialDays != null || validityPeriod != null || validDuration != null) && isTrial == null) {
        throw new ConfigurationException(
            "When updating trialDays, validityPeriod or validDuration, then isTrial needs to "
            + "be set to true or false.");
      }

      // Checked independently of the chain above, so this rule is applied on every build that does
      // not throw earlier.
      if (maintenanceDuration != null && enableMaintenancePeriod == null) {
        throw new ConfigurationException(
            "When updating maintenanceDuration, enableMaintenancePeriod must be set to either true or false.");
      }

      // Constructor arguments are positional and must follow the field declaration order; Lombok
      // generates the all-args constructor in that order, so swapping two fields of the same type
      // here would compile but store values in the wrong attributes.
      return new UpdateLicenseRequest(
          maxActivations,
          maxConsumptions,
          allowOverages,
          maxOverages,
          resetConsumption,
          consumptionPeriod,
          isTrial,
          trialDays,
          enableMaintenancePeriod,
          maintenanceDuration,
          isFloating,
          isFloatingCloud,
          floatingUsers,
          validDuration,
          validityPeriod,
          preventVm,
          note,
          maxLicenseFeatures,
          floatingTimeout,
          maxTransfers,
          allowUnlimitedActivations,
          metadata,
          enabled,
          totalConsumptions
      );
    }
  }
}
