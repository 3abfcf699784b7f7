/*
 * Checks an e-shop URL by pulling its host out of the text, resolving that host to an IP address,
 * and passing the full URL, the address bytes, the risk flags and a key built in the constructor
 * to the native httpResolve. The native return value is passed back, or -1 when resolution fails.
 */
package com.quanorix.ems2.nativeapi.antiphising;

import java.io.IOException;
import java.net.InetAddress;

import unnamed.CryptoUtils2;
import unnamed.Logger;

public class AntiphisingAPI {

    private byte[] ipAddress = new byte[4];
    private byte[] hashKey;

    public AntiphisingAPI(String pathToOpenSsl, String eraDeviceId) {
        // The key is derived once per instance and reused for every resolve call.
        hashKey = CryptoUtils2.computeHash(pathToOpenSsl, eraDeviceId);
    }

    public int resolve(String eshopUrl, int riskTypeFlags) {

        Logger.log(1, AntiphisingAPI.class, "resolveURL()");
        int result = -1;


        String domain;
        int sep = eshopUrl.indexOf("://");

        if (sep != -1) {
            domain = eshopUrl.substring(sep + 3);
        } else {
            domain = eshopUrl;
        }

        sep = domain.indexOf('/');
        if (sep != -1) {
            domain = domain.substring(0, sep);
        }

        sep = domain.lastIndexOf('@');
        if (sep != -1) {
            domain = domain.substring(sep + 1);
        }

        sep = domain.lastIndexOf(':');
        // A trailing port is cut only if its colon comes after any ']' and either the host is
        // bracketed or it has just one colon, so "[::1]:80" becomes "[::1]" while a bare "::1" is
        // kept whole.
        if (sep != -1 && sep > domain.lastIndexOf(']')
                && (domain.startsWith("[") || domain.indexOf(':') == sep)) {
            domain = domain.substring(0, sep);
        }

        try {
            InetAddress addr = InetAddress.getByName(domain);

            result = httpResolve(eshopUrl, addr.getAddress(), hashKey, riskTypeFlags);

        } catch (IOException err) {
            // A failed lookup or native I/O error is logged and leaves the result at -1.
            Logger.log(8, AntiphisingAPI.class, "resolveURL: " + err.toString());
        }

        Logger.log(32, AntiphisingAPI.class, "resolveURL()");
        return result;
    }

    private static native int httpResolve(String url, byte[] address, byte[] pdesKey, int riskTypeFlags);
}
