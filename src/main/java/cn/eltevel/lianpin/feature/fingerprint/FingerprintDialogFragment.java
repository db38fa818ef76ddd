package cn.eltevel.lianpin.feature.fingerprint;

import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

import cn.eltevel.lianpin.R;

/**
 * Asks for a fingerprint and hands a Cipher that the fingerprint unlocked to the Callback. The
 * cipher works with an AES key in the AndroidKeyStore that needs the user's fingerprint: purpose
 * Cipher.ENCRYPT_MODE (the default) makes a new key and an encrypting cipher (its IV is the
 * caller's to store under the preference "encryptionIv"); Cipher.DECRYPT_MODE opens that key with
 * the stored IV. A failed start, an error of the sensor, cancel or back give onAuthenticateFailed();
 * the "use password" button gives onUsePassword().
 */
public class FingerprintDialogFragment extends DialogFragment {

    public interface Callback {
        void onAuthenticated(Cipher cipher);

        void onAuthenticateFailed();

        void onUsePassword();
    }

    static final String KEY_NAME = "cn.eltevel.lianpin.fingerprint";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    /**
     * Encrypt by default, which replaces any earlier key. Set DECRYPT_MODE before showing to open
     * the stored one.
     */
    private int purpose = Cipher.ENCRYPT_MODE;
    private Callback callback;
    private CancellationSignal cancellationSignal;
    /**
     * Set once an outcome is given. After that, sensor events, cancel and resume do nothing.
     */
    private boolean finished;
    private TextView statusView;

    public FingerprintDialogFragment newInstance() {
        return new FingerprintDialogFragment();
    }

    public int getPurpose() {
        return purpose;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fingerprint_dialog, container, false);
        statusView = view.findViewById(R.id.tv_fingerprint_status);
        view.findViewById(R.id.btn_fingerprint_use_password).setOnClickListener(v -> {
            finish();
            if (callback != null) callback.onUsePassword();
        });
        view.findViewById(R.id.btn_fingerprint_cancel).setOnClickListener(v -> fail());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening stops in onPause and restarts on each resume with a new cipher. In encrypt
        // mode each resume also generates a new key, so only the last cipher matches the stored
        // key.
        if (finished) return;
        FingerprintManager fingerprintManager = requireContext().getSystemService(FingerprintManager.class);
        Cipher cipher = createCipher();
        if (fingerprintManager == null || cipher == null) {
            fail();
            return;
        }
        cancellationSignal = new CancellationSignal();
        // No flags and no handler, so the callbacks arrive on the main thread.
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
                authenticationCallback, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the sensor while hidden. The CANCELED error this causes is ignored below.
        stopListening();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (finished) return;
        // Marked finished before stopping, so the CANCELED error from the stop is not reported
        // again.
        finished = true;
        stopListening();
        if (callback != null) callback.onAuthenticateFailed();
    }

    private final FingerprintManager.AuthenticationCallback authenticationCallback =
            new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (finished) return;
                    finish();
                    // The cipher passed to authenticate, now usable because its key demands a
                    // fingerprint.
                    if (callback != null) callback.onAuthenticated(result.getCryptoObject().getCipher());
                }

                @Override
                public void onAuthenticationFailed() {
                    // An unknown finger only updates the text. The sensor keeps listening.
                    if (statusView != null) statusView.setText(R.string.fingerprint_not_recognized);
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // a cancel of ours (onPause) also ends here: that one is not the user's failure
                    if (!finished && errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) fail();
                }
            };

    /** A cipher over the fingerprint key for the purpose, or null when there is no usable key. */
    private Cipher createCipher() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (purpose == Cipher.DECRYPT_MODE) {
                Key key = keyStore.getKey(KEY_NAME, null);
                String iv = FingerprintPreferences.INSTANCE.getEncryptionIv();
                // With no key or an empty stored IV, createCipher returns null and the dialog
                // fails at once.
                if (key == null || iv.isEmpty()) return null;
                // The IV must have been stored as URL_SAFE Base64, the flags used here.
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv, Base64.URL_SAFE)));
            } else {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
                // Generating under the same alias replaces the old key, so data encrypted with it
                // no longer decrypts.
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true)
                        .build());
                // The cipher picks a random IV here. The caller reads it with getIV() after
                // authentication.
                cipher.init(Cipher.ENCRYPT_MODE, keyGenerator.generateKey());
            }
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void finish() {
        finished = true;
        stopListening();
        // Allows state loss because this can run from sensor callbacks after the state is saved.
        dismissAllowingStateLoss();
    }

    private void fail() {
        // Dismissed and stopped before the callback runs.
        finish();
        if (callback != null) callback.onAuthenticateFailed();
    }
}
