/*
 * Immutable value holding one device record: identity and audit timestamps, activation and
 * validity dates, platform and network details, floating-use state, blacklist flag and license
 * reference.
 */
package com.zallavik.management.model;

import java.time.LocalDate;
import java.time.ZonedDateTime;

import lombok.Value;

@Value
public class BackOfficeDevice {
    Long id;
    ZonedDateTime createdAt;
    ZonedDateTime updatedAt;
    String hardwareId;
    ZonedDateTime timeActivated;
    ZonedDateTime timeDeactivated;
    LocalDate validityPeriod;
    boolean deviceActive;
    String type;
    String os;
    String sdkBuildVersion;
    ZonedDateTime lastCheck;
    String appVer;
    String hostname;
    String ip;
    String externalIp;
    String macAddress;
    /**
     * Lombok names the getter for this boolean field isVm(), not isIsVm().
     */
    boolean isVm;
    String vmInfo;
    ZonedDateTime floatingLastSeen;
    boolean floatingInUse;
    boolean blacklisted;
    ZonedDateTime borrowedUntil;
    Long license;
}
