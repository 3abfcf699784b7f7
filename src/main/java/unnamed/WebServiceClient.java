package unnamed;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Calls operations of the licence web service. Each call posts its parameters as a JSON object to
 * the service's address followed by the operation's name, and gives back the JSON object the
 * service answers with.
 */
public class WebServiceClient {

    private static final int CONNECT_TIMEOUT = 30000;

    private final String serviceUrl;

    /**
     * @param serviceUrl the address of the web service
     */
    public WebServiceClient(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /**
     * @return the answer of the service, or null when there is no service address, the service
     *   could not be reached, refused the call or answered with something that is no JSON object
     */
    public JSONObject call(String operation, Pair<String, String>... parameters) {
        if (TextUtils2.isEmpty(serviceUrl)) {
            Logger.log(16, WebServiceClient.class, "call()", "no web service address");
            return null;
        }
        HttpRequest request = null;
        try {
            JSONObject body = new JSONObject();
            for (Pair<String, String> parameter : parameters) {
                body.put(parameter.first, parameter.second == null ? "" : parameter.second);
            }
            String url = serviceUrl.endsWith("/") ? serviceUrl + operation : serviceUrl + "/" + operation;
            request = new HttpRequest(url, 2 | 4, true);
            request.setConnectTimeout(CONNECT_TIMEOUT);
            request.setMethod("POST");
            request.setHeader("Content-Type", "application/json");
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (!request.sendString(body.toString()) || !request.downloadTo(answer)) {
                return null;
            }
            return new JSONObject(answer.toString("UTF-8"));
        } catch (JSONException e) {
            Logger.log(16, WebServiceClient.class, "call()", e);
            return null;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (RuntimeException e) {
            // A malformed service address leaves the request without a connection.
            Logger.log(16, WebServiceClient.class, "call()", e);
            return null;
        } finally {
            if (request != null) {
                request.disconnect2();
            }
        }
    }
}
