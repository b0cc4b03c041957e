/*
 * Reads the whole key resource from the classpath into a byte array and returns it still
 * encrypted. A missing resource or a read failure becomes a KeyNotFoundException.
 */
package com.pelbeno.licensemanager.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.nicholaswilliams.java.licensing.encryption.PrivateKeyDataProvider;
import net.nicholaswilliams.java.licensing.exception.KeyNotFoundException;

/**
 * Supplies the encrypted private key that signs licenses, from the key file shipped as a resource.
 */
public class OroPrivateKeyDataProvider implements PrivateKeyDataProvider {

    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root, not from this
     * class's package.
     */
    private static final String KEY_RESOURCE = "/oro-private.key";

    @Override
    public byte[] getEncryptedPrivateKeyData() throws KeyNotFoundException {
        try (InputStream in = OroPrivateKeyDataProvider.class.getResourceAsStream(KEY_RESOURCE)) {
            if (in == null) {
                throw new KeyNotFoundException("The private key " + KEY_RESOURCE + " is missing.");
            }
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, so a key of any length is read
            // whole.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                key.write(buffer, 0, read);
            }
            return key.toByteArray();
        } catch (IOException e) {
            // The catch also covers an IOException from closing the stream, and it keeps the
            // cause.
            throw new KeyNotFoundException("The private key " + KEY_RESOURCE + " could not be read.", e);
        }
    }
}
