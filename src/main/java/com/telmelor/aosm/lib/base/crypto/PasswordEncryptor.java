package com.telmelor.aosm.lib.base.crypto;

/**
 * The password is sent and stored only as its hash: lowercase hex MD5, deterministic, so the
 * stored value can be sent again for the silent re-login.
 */
public class PasswordEncryptor {

    public static String encrypt(String password) {
        return CryptoUtil.encrypt(password);
    }
}
