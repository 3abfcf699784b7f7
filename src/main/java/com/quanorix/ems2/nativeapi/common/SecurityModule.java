package com.quanorix.ems2.nativeapi.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import unnamed.Logger;

/**
 * Wrapper for Security module
 */
public class SecurityModule {

    /** Last result */
    private static int lastResult = 0;

    /**
     * Returns "" for null or empty input and when the native transform fails. Otherwise returns
     * Base64 without line breaks.
     */
    public static String encode(String s) {
        String result = "";
        if (s != null) {
            try {
                // Java's UTF-16 encoder writes a two-byte byte-order mark followed by big-endian
                // units: "A" gives FE FF 00 41, leaving 00 41 to transform.
                byte[] bytes = s.getBytes("UTF-16");
                // first two bytes are UTF16 marker and should be skipped
                if (bytes.length > 2) {
                    byte[] bytes2 = new byte[bytes.length - 2];
                    System.arraycopy(bytes, 2, bytes2, 0, bytes2.length);
                    // Transforms bytes2 in place, and the Base64 below encodes the transformed
                    // bytes.
                    if (nativeMethod1(bytes2, 0, bytes2.length) == 0) {
                        result = Base64.encodeToString(bytes2, 0, bytes2.length, Base64.NO_WRAP);
                    }
                }
            }
            catch(UnsupportedEncodingException ex) {
                // this exception should never be thrown
                Logger.log(16, SecurityModule.class,ex);
            }
        }
        return result;
    }

    /**
     * Base64-decodes, then applies the same in-place native transform as encode. Its return code
     * is ignored. Malformed Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(byte[] bytes) throws IllegalArgumentException {
        byte[] b = Base64.decode(bytes, Base64.NO_WRAP);
        nativeMethod1(b, 0, b.length);
        return b;
    }

    /**
     * Computes the hash.
     *
     * @param input input string
     * @return hash value or null on failure
     */
    public static String hash(String input) {
        // The native call writes at most 32 hash bytes and reports the used length in rl[0]. Input
        // bytes use the platform default charset, and null input throws.
        byte[] bb = new byte[32];
        int rl[] = new int[1];
        int ret = SecurityModule.nativeMethod2(bb, rl, input.getBytes());
        return (ret == 0) ? new String(bb, 0, rl[0]) : null;
    }

    /**
     * Verifies the input string against provided hash value.
     *
     * @param input input string
     * @param hash hash value
     * @return true if matches
     */
    public static boolean verify(String input, String hash) {
        int mt[] = new int[1];

        // Hashes longer than 33 bytes are rejected before reaching native code.
        if (hash.getBytes().length > 33) {
            return false;
        }
        // lastResult keeps mt[0] only from matching calls.
        boolean matches = (SecurityModule.nativeMethod3(mt, hash.getBytes(), input.getBytes()) == 0);
        if (matches) {
            lastResult = mt[0];
        }
        return matches;
    }

    /**
     * Transforms the given range of bytes in place.
     *
     * @return return code of the operation, 0 on success
     */
    private static native int nativeMethod1(byte[] password, int ofs, int len);

    /**
     * Computes the hash.
     *
     * @param bb array to store the hash value
     * @param rl return value of the hash length
     * @param bytes input string
     * @return return code of the operation, 0 on success
     */
    private static native int nativeMethod2(byte[] bb, int[] rl, byte[] bytes);

    /**
     * Verifies the input string against provided hash value.
     *
     * @return return code of the operation, 0 if matches
     */
    private static native int nativeMethod3(int[] matches, byte[] hashBytes, byte[] bytes);
}
