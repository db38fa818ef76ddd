package com.igexin.push.util;

import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The push core's encryption of the fields it protects: AES-CBC under a key made once per install
 * (kept in the push core's preferences), with a fresh IV in front of each cipher text.
 */
public final class EncryptUtils {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    private EncryptUtils() {
    }

    public static byte[] getBytesEncrypted(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            // No IV is passed in, so the cipher draws a random one at init. It is prepended to the
            // output because decryption needs it.
            byte[] iv = cipher.getIV();
            byte[] body = cipher.doFinal(data);
            // The layout is the 16-byte IV followed by the cipher text; 5 bytes of data come out
            // as 16 + 16 = 32 bytes.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            // Checked failures are wrapped so callers need no handler.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] getBytesDecrypted(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            // Expects the 16-byte IV at the front, as getBytesEncrypted writes it, and decrypts
            // everything after it.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so that two first calls cannot each make and keep a different key.
     */
    private static synchronized SecretKeySpec key() {
        SharedPreferences prefs = PushUtils.getPrefs();
        String stored = prefs.getString("fieldKey", null);
        byte[] key;
        if (stored == null) {
            key = new byte[16];
            new SecureRandom().nextBytes(key);
            // Uses commit rather than apply so the key is on disk before anything encrypted under
            // it is kept.
            prefs.edit().putString("fieldKey", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        } else {
            key = Base64.decode(stored, Base64.NO_WRAP);
        }
        return new SecretKeySpec(key, "AES");
    }
}
