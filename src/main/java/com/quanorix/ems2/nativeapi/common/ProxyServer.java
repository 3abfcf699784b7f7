package com.quanorix.ems2.nativeapi.common;

/**
 * Static bindings to the engine's proxy settings, used for its own connections.
 */
public class ProxyServer {

    public native static void setup(String host, int port, String user, String password);

    public native static void reset();
}
