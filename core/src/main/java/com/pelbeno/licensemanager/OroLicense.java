/*
 * Wraps a License and exposes its product, holder, issuer and dates for display. The constructor
 * parses the holder and subject strings as JSON objects once, so malformed JSON fails at
 * construction rather than in a getter. Each getter then reads one string field of those objects,
 * passes the issuer through, or turns a millisecond timestamp into a Date.
 */
package com.pelbeno.licensemanager;

import java.io.StringReader;
import java.util.Date;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

import net.nicholaswilliams.java.licensing.License;

/**
 * A license as the host hands it over, read through the holder and subject JSON that
 * LicenseGenerator writes.
 */
public class OroLicense {

    private final License license;
    private final JsonObject holder;
    private final JsonObject subject;

    public OroLicense(License license) {
        this.license = license;
        this.holder = readJson(license.getHolder());
        this.subject = readJson(license.getSubject());
    }

    private static JsonObject readJson(String json) {
        // try-with-resources closes the reader; readObject throws a JsonException when the text is
        // not a single JSON object.
        try (JsonReader reader = Json.createReader(new StringReader(json))) {
            return reader.readObject();
        }
    }

    public String getProductName() {
        // getString throws when the key is absent or its value is not a string.
        return subject.getString("displayName");
    }

    public String getProductVersion() {
        return subject.getString("version");
    }

    public String getIssuer() {
        return license.getIssuer();
    }

    public String getHolderName() {
        return holder.getString("name");
    }

    public String getHolderEmail() {
        return holder.getString("email");
    }

    public Date getIssueDate() {
        return new Date(license.getIssueDate());
    }

    public Date getExpiryDate() {
        return new Date(license.getGoodBeforeDate());
    }
}
