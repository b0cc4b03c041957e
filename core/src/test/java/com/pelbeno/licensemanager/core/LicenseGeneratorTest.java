/*
 * Checks that LicenseGenerator output is a signed license whose signature verifies against the
 * public key resource and whose decrypted content holds the given values. verifiedFields
 * deserializes the bytes, verifies the signature, decrypts the content with the same password and
 * splits it into positional fields. The tests then assert on fields by index: the holder and
 * subject JSON, the dates and the feature list, a null edition rejected, and for every
 * DurationType an expiry of two units after issue.
 */
package com.pelbeno.licensemanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelbeno.licensemanager.DurationType;
import com.pelbeno.licensemanager.LicenseMode;
import com.pelbeno.licensemanager.OroPasswordProvider;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.Date;

import net.nicholaswilliams.java.licensing.DataSignatureManager;
import net.nicholaswilliams.java.licensing.ObjectSerializer;
import net.nicholaswilliams.java.licensing.SignedLicense;
import net.nicholaswilliams.java.licensing.encryption.Encryptor;
import net.nicholaswilliams.java.licensing.encryption.KeyFileUtilities;

import org.junit.Test;

public class LicenseGeneratorTest {

    /**
     * Verifies the signature with the public key and returns the decrypted license's fields: key,
     * holder, issuer, subject, issue date, good after, good before, count and features.
     */
    private static String[] verifiedFields(byte[] licenseFile) throws Exception {
        // ObjectSerializer turns the generated bytes back into the SignedLicense that holds the
        // encrypted content and its signature.
        SignedLicense signed = new ObjectSerializer().readObject(SignedLicense.class, licenseFile);
        byte[] keyData = Files.readAllBytes(
                Paths.get(LicenseGeneratorTest.class.getResource("/oro-public.key").toURI()));
        // The public key file is encrypted with the same password that protects the private key.
        PublicKey key = KeyFileUtilities.readEncryptedPublicKey(keyData, new OroPasswordProvider().getPassword());
        // verifySignature returns nothing, so a signature mismatch surfaces as an exception and
        // fails the test before any field is read.
        new DataSignatureManager().verifySignature(key, signed.getLicenseContent(), signed.getSignatureContent());
        String content = new String(Encryptor.decryptRaw(signed.getLicenseContent(),
                new OroPasswordProvider().getPassword()), StandardCharsets.UTF_8);
        // The content has the form "[a][b]…[i]": dropping the outer brackets and splitting on "]["
        // turns "[KEY-1][{…}]" into "KEY-1" and "{…}". Indexes 5 and 7 (good after and count) are
        // not asserted.
        return content.substring(1, content.length() - 1).split("\\]\\[");
    }

    @Test
    public void generateV2SignsLicenseWithGivenFields() throws Exception {
        String[] fields = verifiedFields(LicenseGenerator.generateV2("Jane Doe", "jane@example.com",
                LicenseMode.NETWORK, "KEY-1", "pos-7", "Gold", "Gold Edition", "2.1", new Date(1700000000000L),
                new Date(1800000000000L), true, "reports", "loyalty"));

        assertEquals("KEY-1", fields[0]);
        // The demo flag passed to generateV2 is written into the holder JSON as demoLicense.
        assertEquals("{\"name\":\"Jane Doe\",\"email\":\"jane@example.com\",\"demoLicense\":true}", fields[1]);
        assertEquals("Sample Issuer Inc", fields[2]);
        // Only the prefix up to the uuid key is checked; the uuid value itself is not asserted.
        assertTrue(fields[3], fields[3].startsWith("{\"productId\":\"pos-7\",\"name\":\"Gold\","
                + "\"displayName\":\"Gold Edition\",\"version\":\"2.1\",\"uuid\":"));
        assertEquals("1700000000000", fields[4]);
        assertEquals("1800000000000", fields[6]);
        assertEquals("licenseMode: NETWORK\u001F-1, reports\u001F-1, loyalty\u001F-1", fields[8]);
    }

    @Test(expected = NullPointerException.class)
    public void generateV2RejectsNullEdition() {
        LicenseGenerator.generateV2("Jane Doe", "jane@example.com", LicenseMode.NETWORK, "KEY-1", "pos-7", null,
                "Gold Edition", "2.1", new Date(), new Date(), false);
    }

    @Test
    public void generateSignsLicenseExpiringAfterDuration() throws Exception {
        // Indexed by DurationType ordinal, so DAY, MONTH and YEAR map to these Calendar fields;
        // reordering the enum would break the lookup.
        int[] calendarFields = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
        for (DurationType type : DurationType.values()) {
            String[] fields = verifiedFields(LicenseGenerator.generate("Jane Doe", "jane@example.com",
                    LicenseMode.STANDALONE, "KEY-2", "Silver", "3.0", type, 2, false));

            // generate takes no product id, so the subject has an empty productId and a
            // displayName equal to the name.
            assertTrue(fields[3], fields[3].startsWith(
                    "{\"productId\":\"\",\"name\":\"Silver\",\"displayName\":\"Silver\",\"version\":\"3.0\","));
            assertEquals("licenseMode: STANDALONE\u001F-1", fields[8]);
            Calendar expected = Calendar.getInstance();
            expected.setTimeInMillis(Long.parseLong(fields[4]));
            // The expected expiry is the issue date plus two units by Calendar arithmetic, e.g. an
            // issue on 31 January plus 2 MONTH gives 31 March.
            expected.add(calendarFields[type.ordinal()], 2);
            long late = Long.parseLong(fields[6]) - expected.getTimeInMillis();
            // The expiry may be at most 999 ms after the Calendar result and never before it.
            assertTrue(type + " expires " + late + " ms late", late >= 0 && late < 1000);
        }
    }
}
