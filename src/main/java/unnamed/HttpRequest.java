/*
 * Wraps one URLConnection for an HTTP or HTTPS transfer. A constructor opens the connection,
 * through the system proxy when one applies, sets input, output or chunked mode from bit flags
 * and, for HTTPS, installs a TLS socket factory and this object as hostname verifier. Callers then
 * set headers, method, timeout, listener or response-code checking and make a transfer call:
 * downloadTo or saveToFile to read, and sendString, sendStream or uploadFile to write. Unless
 * keepAlive was requested, each transfer disconnects the connection in its finally block; with
 * keepAlive the caller ends it through disconnect2. Static helpers report the proxy settings.
 */
package unnamed;

import android.os.Build;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * HTTP requests helper.
 *
 */
public class HttpRequest implements HostnameVerifier {

    /**
     * Disables HTTP keep-alive.
     */
    static {
        // The property is set once when the class loads and applies to every URLConnection the
        // process opens, not only to those created here.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * @see #setProgressListener(ProgressListener)
     */
    public interface ProgressListener {
        void onProgress(int percents);
    }

    /**
     * URL connection.
     */
    private URLConnection connection;

    /**
     * Checks the response code and closes the output stream after sending.
     */
    private boolean checkResponseCode = true;

    /**
     * Keeps the connection open after a request.
     */
    private boolean keepAlive;

    /**
     * Callback to listen download/upload progress.
     */
    private ProgressListener progressListener = null;

    /**
     * @param spec      URL
     * @param mode      bit flags: 2 read, 4 write, 8 chunked write
     * @param keepAlive doesn't close connection
     */
    public HttpRequest(String spec, int mode, boolean keepAlive) {
        // A malformed URL or a failure to open is only logged and leaves connection null, and
        // configureMode and setupSsl are then skipped because they sit inside the same try.
        try {
            this.keepAlive = keepAlive;
            connection = openConnection(new URL(spec));
            configureMode(mode);
            setupSsl(null);
        } catch (IOException e) {
            Logger.log(16, HttpRequest.class, new Object[]{"${83}", e});
        }
    }

    private void reconnect(int mode, URL url) {
        // A null URL leaves the current connection and its mode unchanged.
        if (url != null) {
            try {
                disconnect2();
                connection = openConnection(url);
            } catch (Exception e1) {
                Logger.log(16, HttpRequest.class, new Object[]{"${86}", e1});
            }
            // configureMode runs after the catch, so if the reopen failed it applies to the old
            // connection.
            configureMode(mode);
        }
    }

    /**
     * @param spec             URL
     * @param mode             bit flags: 2 read, 4 write, 8 chunked write
     * @param keepAlive        doesn't close connection
     * @param followRedirect   resolves a redirect before connecting (used only by HttpURLConnection instances)
     */
    public HttpRequest(String spec, int mode, boolean keepAlive, boolean followRedirect) {
        URL url = null;
        try {
            this.keepAlive = keepAlive;
            url = new URL(spec);
            connection = openConnection(url);
            // With followRedirect, automatic redirects are turned off on the first connection so
            // that getRedirectLocation can read the Location header itself. A fresh connection is
            // then opened to the resolved URL, because the probed one has already been used and
            // disconnected.
            if (followRedirect) {
                ((HttpURLConnection)connection).setInstanceFollowRedirects(false);
                String redirectUrlSpec = getRedirectLocation(url);
                if (!TextUtils2.isEmpty(redirectUrlSpec)) {
                    // The two-argument URL constructor resolves the location against the original,
                    // so a path-only Location keeps the original scheme and host.
                    url = new URL(url, redirectUrlSpec);
                }
                connection = openConnection(url);
            }
            configureMode(mode);
        } catch(IllegalStateException ise) {
                // An IllegalStateException here is handled by reopening the connection to the last
                // URL reached and applying the mode again.
                reconnect(mode, url);
        } catch (Exception e) {
            Logger.log(16, HttpRequest.class, new Object[]{"${85}", e});
        }
        // Unlike the other constructor, SSL setup runs after the catch, so it also covers a
        // connection reopened by reconnect.
        setupSsl(null);
    }

    /**
     * Configure connection mode.
     */
    private void configureMode(int mode) {
        // Mode 0 counts as read-only. Flags combine, so mode 6 enables both input and output, and
        // mode 12 enables output with chunked streaming; only an HttpURLConnection gets chunked
        // streaming, and a chunk length of 0 asks for the default size.
        if (mode == 0 || ((mode & 2) != 0)) {
            connection.setDoInput(true);
        }

        if ((mode & 4) != 0) {
            connection.setDoOutput(true);
        }

        if ((mode & 8) != 0) {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).setChunkedStreamingMode(0);
            }
        }
    }

    /**
     *
     * @param originalUrl  URL to check
     * @return  redirect location, or null for HTTPS connections or on error
     */
    private String getRedirectLocation(URL originalUrl) {
        String redirectUrl = null;
        try {
            // HTTPS connections are not probed, so the method returns null for them, and the
            // constructor then opens the same URL again.
            if (!(connection instanceof HttpsURLConnection)) {
                ((HttpURLConnection)connection).getResponseCode();
                redirectUrl = connection.getHeaderField("Location");
                ((HttpURLConnection)connection).disconnect();
            }
        } catch (IOException e) {}
        // An IOException during the probe is swallowed and yields null, which the constructor
        // treats like no redirect.
        return redirectUrl;
    }

    private void setupSsl(SSLContext customSslContext) {
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext sslContext;
                // Both constructors pass null here, which builds a fresh TLS context.
                if (customSslContext != null) {
                    sslContext = customSslContext;
                } else {
                    sslContext = SSLContext.getInstance("TLS");
                    // Default trust managers validate the server certificate
                    sslContext.init(null, null, new SecureRandom());
                }
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            } catch (Exception e) {
                // On a failure the error is logged and the connection keeps its default socket
                // factory; the hostname verifier is still installed after the catch.
                Logger.log(16, HttpRequest.class, new Object[]{"${87}", e});
            }
            ((HttpsURLConnection) connection).setHostnameVerifier(this);
        }
    }

    public void setConnectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
    }

    /**
     * Saves data from the connection to a file.
     * @param   filename  name of file to save (full)
     * @return returns true if data was read and stored without any errors
     */
    public boolean saveToFile(String filename)
    {
        // The file is created or truncated before any data arrives, and if the download fails it
        // stays in place with partial content. A file that cannot be opened yields false without
        // touching the connection.
        FileOutputStream outputStream = null;
        boolean result = false;
        try {
            outputStream = new FileOutputStream(new File(filename));
            result = downloadTo(outputStream);
        } catch (FileNotFoundException e) {}
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {}
            }
        }
        return result;
    }

    /**
     * Copies data from the connection to an OutputStream.
     * @param outputStream target OutputStream
     * @return true if success
     */
    public boolean downloadTo(OutputStream outputStream) {
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();

            // getContentLength returns -1 when the server sends no length; the percentage is then
            // negative and never reaches the threshold, so no progress is reported.
            int total = connection.getContentLength();
            int numRead = 0;
            int percentReported = 0;
            byte[] buffer = new byte[1024];
            while (true) {
                int len = inputStream.read(buffer);
                if (len <= 0) {
                    break;
                } else {
                    outputStream.write(buffer, 0, len);
                    if (progressListener != null) {
                        numRead += len;
                        // The long cast keeps numRead * 100 from overflowing int on large files.
                        // Example: a total of 10000 and a first chunk of 1024 bytes give 10%,
                        // which reaches the threshold of 0, so the listener gets 13 and the next
                        // report waits for 13%.
                        int percentDone = (int) ((long) numRead * 100 / total);
                        if (percentDone >= percentReported) {
                            percentReported = percentDone + 3;  // Report every 3%
                            progressListener.onProgress(percentReported);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a write failure on the target stream, gives false, and the
            // finally block still closes the input stream and disconnects unless keepAlive is set.
            return false;
        } finally {
            if (!keepAlive) {
                disconnect2();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
        }
        return true;
    }

    /**
     * @param string string to send
     * @return returns true if response code returned from the HTTP server is 200
     */
    public boolean sendString(String string) {
        boolean result = false;
        DataOutputStream outputStream = null;

        try {
            // Without the write flag, getOutputStream throws a ProtocolException, which the catch
            // turns into false.
            outputStream = new DataOutputStream(connection.getOutputStream());
            // getBytes encodes with the platform default charset.
            outputStream.write(string.getBytes());
            outputStream.flush();
            // Reading the response code completes the request. With checking turned off, the
            // method reports success right after the flush and leaves the output stream open.
            if (checkResponseCode) {
                // Only status 200 counts as success, so other 2xx codes such as 201 or 204 give
                // false.
                result = (((HttpURLConnection) connection).getResponseCode() == 200);
            } else {
                result = true;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (checkResponseCode) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (!keepAlive) {
                disconnect2();
            }
        }
        return result;
    }

    /**
     * Sends file to server via invocation of sendStream.
     *
     * @param  file file for upload
     * @see    #sendStream(java.io.InputStream stream)
     */
    public boolean uploadFile(File file) {
        boolean result = false;
        try {
            // The file stream is closed in sendStream's finally block; a missing file gives false
            // without opening the output stream.
            FileInputStream stream = new FileInputStream(file);
            result = sendStream(stream);
        } catch (FileNotFoundException e) {
        }
        return result;
    }

    /**
     * Sends stream to server.
     *
     * @param  stream input stream
     */
    public boolean sendStream(InputStream stream) {
        boolean result = false;
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(connection.getOutputStream());
            byte buffer[] = new byte[1024];
            int bytesRead = stream.read(buffer);
            // Copying stops at the first read that returns 0 or -1.
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesRead = stream.read(buffer);
            }
            outputStream.flush();
            if (checkResponseCode) {
                result = (((HttpURLConnection) connection).getResponseCode() == 200);
            } else {
                result = true;
            }
        } catch (IOException e) {
            return false;
        } finally {
            // The source stream is always closed, but the output stream only when response
            // checking is on.
            if (checkResponseCode) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch(IOException e) {
                }
            }
            if (!keepAlive) {
                disconnect2();
            }
        }
        return result;
    }

    /**
     * If you are running Http URL requests with keepAlive enabled,
     * this function may be used to disconnect.
     */
    public void disconnect2() {
        ((HttpURLConnection) connection).disconnect();
    }

    /**
     * Verifies the host name with the platform's default verifier.
     */
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // Delegates to the default verifier current at call time, so any default set through
        // HttpsURLConnection.setDefaultHostnameVerifier applies.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }

    public void setHeader(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setMethod(String method) {
        // setRequestMethod throws ProtocolException for an unknown method or once the connection
        // is established; the error is only logged and the previous method stays.
        try {
            ((HttpURLConnection)connection).setRequestMethod(method);
        } catch (ProtocolException e) {
            Logger.log(16, HttpRequest.class, new Object[]{"${88}", e});
        }
    }

    /**
     * Call this method before sendString/sendStream methods.
     *
     * @param checkResponseCode boolean value
     */
    public void setCheckResponseCode(boolean checkResponseCode) {
        this.checkResponseCode = checkResponseCode;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    private URLConnection openConnection(URL url) throws IOException {
        final String crap = url.toString();
        // When usesProxy finds a proxy, getProxy supplies it explicitly; otherwise the no-argument
        // openConnection lets the platform choose.
        return usesProxy(crap) ? url.openConnection(getProxy(crap)) : url.openConnection();
    }

    /**
     * Default proxy for the given URL.
     */
    private static Proxy getProxy(String url) {
        Proxy proxy = Proxy.NO_PROXY;
        // From Honeycomb on, the first entry the default ProxySelector returns for this URL is
        // used, while older releases read the host and port from android.net.Proxy. If neither
        // yields a proxy, NO_PROXY is returned.
        if (AndroidVersion.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            List<Proxy> proxyList = ProxySelector.getDefault().select(URI.create(url));
            if (proxyList != null && !proxyList.isEmpty()) {
                proxy = proxyList.get(0);
            }
        } else if ( ! TextUtils2.isEmpty(android.net.Proxy.getDefaultHost())) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
        }
        return proxy;
    }

    /**
     * Proxy available?
     */
    public static boolean usesProxy(String url) {
        boolean usesProxy = true;
        if (AndroidVersion.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            List<Proxy> proxyList = ProxySelector.getDefault().select(URI.create(url));
            // Follows the same two branches as getProxy: the result is false when no proxy entry
            // is listed or the first is NO_PROXY, or, on older releases, when no default host is
            // set.
            if (proxyList == null || proxyList.isEmpty() || proxyList.get(0) == Proxy.NO_PROXY) {
                usesProxy = false;
            }
        } else if (TextUtils2.isEmpty(android.net.Proxy.getDefaultHost())) {
            usesProxy = false;
        }

        return usesProxy;
    }

    /**
     * Get proxy's host.
     */
    public static String getProxyHost() {
        // A fixed HTTPS URL is used only to ask the selector which proxy applies; no request is
        // sent to it.
        Proxy proxy = getProxy("https://proxy-check.example");
        String host = null;
        // NO_PROXY has no address, so the result is null in that case, and also when the host name
        // is empty.
        if (proxy.address() instanceof InetSocketAddress) {
            host = ((InetSocketAddress)proxy.address()).getHostName();
            if (TextUtils2.isEmpty(host)) {
                host = null;
            }
        }
        return host;
    }

    /**
     * Get proxy's port
     */
    public static int getProxyPort() {
        Proxy proxy = getProxy("https://proxy-check.example");
        return (proxy.address() instanceof InetSocketAddress) ?
                ((InetSocketAddress) proxy.address()).getPort()
                : -1;
    }

    /**
     * Proxy username
     */
    public static String getProxyUser() {
        final String proxyUser = System.getProperty("http.proxyUser");
        return TextUtils2.isEmpty(proxyUser) ? null : proxyUser;
    }

    /**
     * Proxy user's password
     */
    public static String getProxyPassword() {
        final String proxyPassword = System.getProperty("http.proxyPassword");
        return TextUtils2.isEmpty(proxyPassword) ? null : proxyPassword;
    }
}
