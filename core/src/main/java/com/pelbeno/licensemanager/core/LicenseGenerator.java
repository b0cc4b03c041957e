/*
 * Builds and signs license files. generate takes the issue time as now, derives an expiry from a
 * duration and delegates to generateV2. generateV2 packs holder and subject details into JSON
 * strings, records the mode and modules as features, and returns the signed, serialized bytes from
 * LicenseCreator. The static private-key and password providers are installed before each signing.
 */
package com.pelbeno.licensemanager.core;

import com.pelbeno.licensemanager.DurationType;
import com.pelbeno.licensemanager.LicenseMode;
import com.pelbeno.licensemanager.OroPasswordProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.json.Json;
import javax.json.JsonObject;

import net.nicholaswilliams.java.licensing.License;
import net.nicholaswilliams.java.licensing.licensor.LicenseCreator;
import net.nicholaswilliams.java.licensing.licensor.LicenseCreatorProperties;

public class LicenseGenerator {

    public static byte[] generate(String customer, String licenseeId, LicenseMode mode, String licenseId,
            String editionId, String version, DurationType durationType, int duration, boolean demoLicense,
            String... modules) {

        Date issueDate = new Date();
        Date expiryDate = getExpiryTime(durationType, duration);

        // editionId fills both the edition and productName slots, and productId is null, so the
        // subject's productId becomes an empty string.
        return generateV2(customer, licenseeId, mode, licenseId, null, editionId, editionId, version, issueDate,
                expiryDate, demoLicense, modules);
    }

    public static byte[] generateV2(String customer, String licenseeId, LicenseMode mode, String licenseId,
            String productId, String edition, String productName, String version, Date issueDate, Date expiryDate,
            boolean demoLicense, String... modules) {

        // These setters change process-wide static state, so every later LicenseCreator use sees
        // these providers.
        LicenseCreatorProperties.setPrivateKeyDataProvider(new OroPrivateKeyDataProvider());
        LicenseCreatorProperties.setPrivateKeyPasswordProvider(new OroPasswordProvider());

        JsonObject holder = Json.createObjectBuilder()
                .add("name", customer)
                .add("email", licenseeId)
                .add("demoLicense", demoLicense)
                .build();

        // A fresh random uuid goes into the subject, so two calls with identical arguments still
        // produce different licenses.
        JsonObject subject = Json.createObjectBuilder()
                .add("productId", productId == null ? "" : productId)
                .add("name", edition)
                .add("displayName", productName == null ? "" : productName)
                .add("version", version)
                .add("uuid", UUID.randomUUID().toString())
                .build();

        LicenseCreator creator = LicenseCreator.getInstance();
        // The mode is stored as a feature text such as "licenseMode: DAY"-style "licenseMode: "
        // plus the enum name. Module features follow it.
        License.Builder licenseBuilder = new License.Builder()
                .withHolder(holder.toString())
                .withSubject(subject.toString())
                .withProductKey(licenseId)
                .withIssueDate(issueDate.getTime())
                .withGoodBeforeDate(expiryDate.getTime())
                .withIssuer("Sample Issuer Inc")
                .withNumberOfLicenses(1)
                .addFeature("licenseMode: " + mode.name());

        // A null or empty modules array adds no features beyond the mode.
        if (modules != null && modules.length > 0) {
            for (int i = 0; i < modules.length; i++) {
                licenseBuilder.addFeature(modules[i]);
            }
        }

        return creator.signAndSerializeLicense(licenseBuilder.build());
    }

    /**
     * Offsets the current local time. Calendar clamps overflow, so 31 January plus 1 MONTH gives
     * the last day of February. A negative duration moves backward.
     */
    public static Date getExpiryTime(DurationType durationType, int duration) {

        Calendar calendar = Calendar.getInstance();
        switch (durationType) {
            case DAY:
                calendar.add(Calendar.DAY_OF_MONTH, duration);
                break;
            case MONTH:
                calendar.add(Calendar.MONTH, duration);
                break;
            case YEAR:
                calendar.add(Calendar.YEAR, duration);
                break;
            // An unmatched type adds nothing, so the expiry is essentially the issue time.
            default:
                break;
        }
        return calendar.getTime();
    }
}
