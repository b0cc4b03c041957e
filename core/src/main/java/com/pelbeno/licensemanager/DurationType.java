package com.pelbeno.licensemanager;

/**
 * The unit of a license's duration, counted from its issue.
 */
public enum DurationType {
    DAY,
    MONTH,
    YEAR
}
