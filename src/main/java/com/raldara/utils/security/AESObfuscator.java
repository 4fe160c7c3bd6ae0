package com.raldara.utils.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC) with a key derived (PBKDF2) from the package name, the device id and a salt, so stored
 * values only decode on the device and in the app that wrote them. A marker before the value
 * tells a right decoding from a wrong one.
 */
public class AESObfuscator implements Obfuscator {
    private static final String MARKER = "com.raldara.utils.security.AESObfuscator-1|";
    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // The password is applicationId followed by deviceId. With 1024 PBKDF2 rounds and a
            // 256-bit output, the key is usable for AES-256.
            PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 256);
            key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
            // The first 16 bytes of the salt become the IV; a shorter salt is padded with zero
            // bytes up to 16.
            iv = new IvParameterSpec(Arrays.copyOf(salt, 16));
        } catch (GeneralSecurityException e) {
            // A missing algorithm, or an invalid key or IV, is turned into an unchecked exception.
            throw new RuntimeException("Invalid environment", e);
        }
    }

    @Override
    public String obfuscateString(String original) {
        // Null passes through unchanged in both directions.
        if (original == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal((MARKER + original).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on a single line with no line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    @Override
    public String unobfuscateString(String obfuscated) throws ValidationException {
        if (obfuscated == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            String result = new String(cipher.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), StandardCharsets.UTF_8);
            // A wrong key or corrupted data usually fails the padding check; if it decrypts to
            // something else, the missing MARKER catches it.
            if (!result.startsWith(MARKER)) {
                throw new ValidationException("Header not found: " + obfuscated);
            }
            return result.substring(MARKER.length());
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new ValidationException(e.getMessage() + ": " + obfuscated);
        }
    }
}
