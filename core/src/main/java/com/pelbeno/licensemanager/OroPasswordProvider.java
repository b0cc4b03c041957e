package com.pelbeno.licensemanager;

import net.nicholaswilliams.java.licensing.encryption.PasswordProvider;

/**
 * The password of the private key that signs licenses; LicenseCreator also encrypts the license
 * content with it.
 */
public class OroPasswordProvider implements PasswordProvider {

    @Override
    public char[] getPassword() {
        // A new array on every call: LicenseCreator clears the one it is given.
        return "Pelbeno-Oro-7cQ2-license-key".toCharArray();
    }
}
