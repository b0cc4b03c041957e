package com.pelbeno.licensemanager;

/**
 * How a license is used; written into the license as the feature "licenseMode: NAME".
 */
public enum LicenseMode {
    STANDALONE,
    NETWORK
}
