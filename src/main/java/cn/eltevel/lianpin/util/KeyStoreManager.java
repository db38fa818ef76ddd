package cn.eltevel.lianpin.util;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * Wraps the wallet's private key (preference encryptedPrivateKey) with an RSA key pair held in the
 * AndroidKeyStore, so that the key is never stored in the clear.
 */
public class KeyStoreManager {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "LianPinWalletKey";
    /**
     * This must match the ENCRYPTION_PADDING_RSA_PKCS1 set on the key, or cipher init fails.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static final KeyStoreManager INSTANCE = new KeyStoreManager();

    private KeyStore keyStore;

    private KeyStoreManager() {
    }

    public static KeyStoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the key store and creates the RSA key pair on first use.
     */
    public synchronized void init(Context context) {
        try {
            KeyStore store = KeyStore.getInstance(ANDROID_KEY_STORE);
            // AndroidKeyStore loads with no stream and no password.
            store.load(null);
            // The pair is created only once, so text encrypted in earlier runs stays decryptable.
            if (!store.containsAlias(KEY_ALIAS)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
                generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setKeySize(2048)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build());
                generator.generateKeyPair();
            }
            // Set only after success; if init fails, store() keeps throwing.
            keyStore = store;
        } catch (Exception e) {
            throw new IllegalStateException("AndroidKeyStore unavailable", e);
        }
    }

    /**
     * @return the Base64 of the RSA-encrypted text
     */
    public String encryptRSA(String plainText) {
        try {
            // Encryption needs only the public key, taken from the entry's certificate.
            PublicKey publicKey = store().getCertificate(KEY_ALIAS).getPublicKey();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With a 2048-bit key and PKCS#1 padding, the input can be at most 256 − 11 = 245
            // bytes; longer text throws.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }

    /**
     * @return the decrypted text, or "" when there is nothing to decrypt or it cannot be decrypted
     */
    public String decryptRSA(String encryptedText) {
        if (TextUtils.isEmpty(encryptedText)) {
            return "";
        }
        try {
            PrivateKey privateKey = (PrivateKey) store().getKey(KEY_ALIAS, null);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decrypted = cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure gives "", including a call before init, whereas encryptRSA throws in
            // that case.
            return "";
        }
    }

    /**
     * Synchronized like init, so a thread reading the store sees the one init set on another
     * thread.
     */
    private synchronized KeyStore store() {
        if (keyStore == null) {
            throw new IllegalStateException("KeyStoreManager.init(context) has not been called");
        }
        return keyStore;
    }
}
