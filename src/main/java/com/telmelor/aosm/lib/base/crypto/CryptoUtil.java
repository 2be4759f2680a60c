package com.telmelor.aosm.lib.base.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing: the secretKey field is the lowercase hex MD5 of timestamp + token.
 */
public class CryptoUtil {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text; the same text always gives the same result.
     */
    public static String encrypt(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java and Android runtime provides MD5
            throw new IllegalStateException(e);
        }
    }
}
