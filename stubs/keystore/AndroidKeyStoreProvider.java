/*
 * Stands in for the device's "AndroidKeyStore" JCA provider, which Robolectric does not have.
 * A software provider: keys are made by the JDK's own providers from the
 * android.security.keystore.KeyGenParameterSpec that the app passes, and kept in memory for the
 * life of the process. It offers the KeyStore, the RSA KeyPairGenerator and the AES KeyGenerator;
 * the keys it hands out are plain JDK keys, which the JDK's (and Robolectric's Conscrypt) ciphers take.
 * Registered through stubs/keystore/java.security (-Djava.security.properties=...).
 */
package keystore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Keys live only in this process's memory and are plain, exportable JDK keys. On a device,
 * AndroidKeyStore keeps keys across restarts, and getEncoded of a private or secret key gives
 * null. The device also enforces the purposes, block modes and paddings of the spec, which this
 * stub ignores.
 */
public final class AndroidKeyStoreProvider extends Provider {

    /** alias -> entry, shared by every KeyStore instance of the process */
    static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the Android key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    static final class Entry {
        final Key key;
        final Certificate cert;
        final Date created = new Date();

        Entry(Key key, Certificate cert) {
            this.key = key;
            this.cert = cert;
        }
    }

    /** The spec comes from the app's (Robolectric's) class loader, so it is read reflectively. */
    static Object specValue(AlgorithmParameterSpec spec, String getter) throws InvalidAlgorithmParameterException {
        if (spec == null || !spec.getClass().getName().equals("android.security.keystore.KeyGenParameterSpec")) {
            throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
        }
        try {
            return spec.getClass().getMethod(getter).invoke(spec);
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException(e);
        }
    }

    /** The certificate the key store holds for a key pair: it carries the public key. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        /**
         * This gives the public key's own encoding, not the DER X.509 certificate that a device's
         * key store returns.
         */
        @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
        @Override public PublicKey getPublicKey() { return publicKey; }
        @Override public String toString() { return "AndroidKeyStore certificate of an " + publicKey.getAlgorithm() + " key"; }
        @Override public void verify(PublicKey key) throws SignatureException { throw new SignatureException("unsigned"); }
        @Override public void verify(PublicKey key, String sigProvider) throws SignatureException { verify(key); }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.key;
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null || e.key == null || e.cert == null ? null : new Certificate[] {e.cert};
        }

        @Override public Certificate engineGetCertificate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.cert;
        }

        @Override public Date engineGetCreationDate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.created;
        }

        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter param) {
            Entry e = ENTRIES.get(alias);
            if (e == null) return null;
            if (e.key == null) return new KeyStore.TrustedCertificateEntry(e.cert);
            if (e.key instanceof SecretKey) return new KeyStore.SecretKeyEntry((SecretKey) e.key);
            return new KeyStore.PrivateKeyEntry((PrivateKey) e.key, new Certificate[] {e.cert});
        }

        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, new Entry(key, chain == null || chain.length == 0 ? null : chain[0]));
        }

        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not supported");
        }

        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            ENTRIES.put(alias, new Entry(null, cert));
        }

        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(new ArrayList<>(ENTRIES.keySet())); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }

        @Override public boolean engineIsKeyEntry(String alias) {
            Entry e = ENTRIES.get(alias);
            return e != null && e.key != null;
        }

        @Override public boolean engineIsCertificateEntry(String alias) {
            Entry e = ENTRIES.get(alias);
            return e != null && e.key == null;
        }

        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                if (cert.equals(e.getValue().cert)) return e.getKey();
            }
            return null;
        }

        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the key store cannot be exported");
        }

        @Override public void engineLoad(InputStream stream, char[] password) throws IOException {
            if (stream != null) throw new IOException("the key store loads from no stream");
        }
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize;

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("a KeyGenParameterSpec is required");
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            alias = (String) specValue(params, "getKeystoreAlias");
            int size = (Integer) specValue(params, "getKeySize");
            keySize = size > 0 ? size : 2048;
        }

        @Override public KeyPair generateKeyPair() {
            if (alias == null) throw new IllegalStateException("not initialized");
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(keySize);
                KeyPair pair = generator.generateKeyPair();
                ENTRIES.put(alias, new Entry(pair.getPrivate(), new PublicKeyCertificate(pair.getPublic())));
                return pair;
            } catch (NoSuchAlgorithmException e) {
                throw new ProviderException(e);
            }
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int keySize;

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            alias = (String) specValue(params, "getKeystoreAlias");
            int size = (Integer) specValue(params, "getKeySize");
            keySize = size > 0 ? size : 128;
        }

        @Override protected void engineInit(int keysize, SecureRandom random) {
            throw new InvalidParameterException("a KeyGenParameterSpec is required");
        }

        @Override protected SecretKey engineGenerateKey() {
            if (alias == null) throw new IllegalStateException("not initialized");
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(keySize);
                SecretKey key = generator.generateKey();
                ENTRIES.put(alias, new Entry(key, null));
                return key;
            } catch (NoSuchAlgorithmException e) {
                throw new ProviderException(e);
            }
        }
    }
}
