/*
 * Holds one process-wide key in a singleton. encrypt and decrypt throw until initialize,
 * updatePassword or restoreSession has set that key. Every read and write of the key is
 * synchronized, and run copies the key under the lock before using it, so a key change during a
 * call affects only later calls. initialize and updatePassword derive the key the same way, and
 * restoreSession takes back the bytes that getBase64SecretKey gives out.
 */
package com.teltavo;

import android.util.Base64;

import com.teltavo.external.cryptonode.jncryptor.CryptorException;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the user's private data with AES. The key is derived from the password (PBKDF2,
 * salted with the application id), or restored from the master key kept with the user.
 * Encrypted data is the random IV followed by the AES/CBC ciphertext.
 */
public final class LASCryptor {
    private static final int KEY_BITS = 256;
    private static final int ITERATIONS = 10000;
    private static final int IV_BYTES = 16;

    private static final LASCryptor instance = new LASCryptor();

    private byte[] secretKey;

    private LASCryptor() {
    }

    public static LASCryptor getInstance() {
        return instance;
    }

    /** Derives the key from the password, as at sign-up and log-in. */
    public static void initialize(String password) throws CryptorException {
        instance.setKey(deriveKey(password));
    }

    /** Derives the key from a new password. */
    public static void updatePassword(String password) throws CryptorException {
        instance.setKey(deriveKey(password));
    }

    /** Takes the key from a master key (the Base64 form of a key). */
    public static void restoreSession(String masterKey) {
        // The decoded bytes are used as the key as they are. Lengths other than 16, 24 or 32 bytes
        // make cipher.init fail, which run reports as a CryptorException.
        instance.setKey(Base64.decode(masterKey, Base64.NO_WRAP));
    }

    private synchronized void setKey(byte[] key) {
        secretKey = key;
    }

    private static byte[] deriveKey(String password) throws CryptorException {
        if (password == null) {
            throw new CryptorException("Password cannot be null.");
        }
        String appId = LASConfig.getApplicationId();
        // The same password with the same application id always gives the same key, so deriving it
        // again gives back the key that encrypted earlier data. A null id salts with the bare
        // prefix.
        byte[] salt = ("LAS" + (appId == null ? "" : appId)).getBytes(Charset.forName("UTF-8"));
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS);
            // KEY_BITS of 256 yields a 32-byte key, so the cipher runs as AES-256.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new CryptorException("Failed to derive the key.", e);
        }
    }

    public synchronized boolean isInitialized() {
        return secretKey != null;
    }

    public synchronized String getBase64SecretKey() {
        return secretKey == null ? null : Base64.encodeToString(secretKey, Base64.NO_WRAP);
    }

    public byte[] encrypt(byte[] data) throws CryptorException {
        byte[] iv = new byte[IV_BYTES];
        // A fresh IV on every call makes two encryptions of the same data differ. PKCS5 padding
        // takes 20 bytes of data to 32, so the result is 48 bytes.
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = run(Cipher.ENCRYPT_MODE, iv, data);
        byte[] result = new byte[IV_BYTES + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_BYTES);
        System.arraycopy(encrypted, 0, result, IV_BYTES, encrypted.length);
        return result;
    }

    public byte[] decrypt(byte[] data) throws CryptorException {
        if (data == null || data.length < IV_BYTES) {
            throw new CryptorException("Data is too short to be decrypted.");
        }
        byte[] iv = new byte[IV_BYTES];
        System.arraycopy(data, 0, iv, 0, IV_BYTES);
        // Data of exactly IV_BYTES passes the check and leaves an empty body for the cipher.
        byte[] body = new byte[data.length - IV_BYTES];
        System.arraycopy(data, IV_BYTES, body, 0, body.length);
        return run(Cipher.DECRYPT_MODE, iv, body);
    }

    private byte[] run(int mode, byte[] iv, byte[] data) throws CryptorException {
        byte[] key;
        synchronized (this) {
            // Copying the reference under the lock lets the cipher work run outside it.
            key = secretKey;
        }
        if (key == null) {
            throw new CryptorException("The cryptor is not initialized.");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // On decrypt, a wrong key or altered data usually surfaces as a padding failure, which
            // is wrapped in a CryptorException.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptorException("Failed to encrypt or decrypt the data.", e);
        }
    }
}
