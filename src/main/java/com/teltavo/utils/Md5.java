/*
 * Computes MD5 digests of a stream or a string and renders them as 32-character lowercase hex.
 * Both encode methods wrap any failure, including a missing MD5 algorithm or a read error, in a
 * RuntimeException.
 */
package com.teltavo.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class Md5 {

    /**
     * toHex only ever reaches indexes 0 to 15, which map to '0'-'9' and 'a'-'f'.
     */
    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f', 'g', 'h', 'i'
            , 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z'
    };

    private Md5() {
    }

    /**
     * Emits two characters per byte, high nibble first: byte 0xAB (-85) gives 'a' then 'b'. The &
     * 0xf mask discards the sign bits that >> 4 copies in for negative bytes.
     */
    private static String toHex(byte[] bytes) {
        char chars[] = new char[bytes.length * 2];

        int k = 0;

        for (byte b : bytes) {
            chars[k++] = HEX_DIGITS[b >> 4 & 0xf];
            chars[k++] = HEX_DIGITS[b & 0xf];
        }

        return new String(chars);
    }

    /**
     * Each read through the DigestInputStream feeds its bytes into messageDigest, so draining the
     * stream is enough to hash it; the input stream is closed afterwards.
     */
    public static String encode(InputStream inputStream) {
        MessageDigest messageDigest;
        DigestInputStream digestInputStream = null;
        String md5 = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(inputStream,
                    messageDigest);
            byte[] buffer = new byte[1024];
            while (digestInputStream.read(buffer) > 0
                    ) ;
            byte[] bytes = messageDigest.digest();
            md5 = toHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return md5;
    }

    /**
     * Hashes the string's bytes in the platform default charset, so non-ASCII text can hash
     * differently on devices with a different default.
     */
    public static String encode(String string) {
        String md5;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] byteArray = messageDigest.digest(string.getBytes());
            md5 = toHex(byteArray);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return md5;
    }
}
