package com.zallavik.management.model;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.List;

import lombok.Value;

/**
 * Represents the device object as it can be retrieved from the Back Office API.
 */
@Value
public class Device {

    /**
     * Internal ID of this device.
     */
    Long id;

    /**
     * Device variables defined for this device (if available).
     */
    List<BackOfficeDeviceVariable> deviceVariables;

    /**
     * The {@link ZonedDateTime} instant when the device was created.
     */
    ZonedDateTime createdAt;

    /**
     * The {@link ZonedDateTime} instant when the device was last updated.
     */
    ZonedDateTime updatedAt;

    /**
     * The hardware ID (hardware signature) of the device.
     */
    String hardwareId;

    /**
     * The {@link ZonedDateTime} instant when the device was activated.
     */
    ZonedDateTime timeActivated;

    /**
     * The {@link ZonedDateTime} instant when the device was deactivated.
     */
    ZonedDateTime timeDeactivated;

    /**
     * Validity period of this device.
     */
    LocalDate validityPeriod;

    /**
     * A flag indicating whether this device is active or not.
     */
    boolean deviceActive;

    /**
     * The type of the device.
     */
    String type;

    /**
     * The name of the operating system on the device.
     */
    String os;

    /**
     * The SDK build version reported by the device.
     */
    String sdkBuildVersion;

    /**
     * A date/time when the device has checked its license the last time.
     */
    ZonedDateTime lastCheck;

    /**
     * The application version reported by the device.
     */
    String appVer;

    /**
     * The hostname of the device.
     */
    String hostname;

    /**
     * A string representation of the IP address used by the device.
     */
    String ip;

    /**
     * The external IP address of the device.
     */
    String externalIp;

    /**
     * The MAC address of the device.
     */
    String macAddress;

    /**
     * A flag indicating whether the device is running on a VM or not.
     */
    boolean isVm;

    /**
     * A string representation of additional VM information.
     */
    String vmInfo;

    /**
     * Time of the last floating license check-in.
     */
    ZonedDateTime floatingLastSeen;

    /**
     * A flag indicating whether the device is currently using a floating seat.
     */
    boolean floatingInUse;

    /**
     * A flag indicating whether this device is blacklisted.
     */
    boolean blacklisted;

    /**
     * The license this device belongs to.
     */
    DeviceLicense license;

    /**
     * The time until which the license is borrowed by this device.
     */
    ZonedDateTime borrowedUntil;

}
