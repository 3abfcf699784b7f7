package unnamed;

/**
 * Sends one request to the customer care service, whose address is the CUSTOMER_CARE_SERVER_URL
 * setting. The run ends with -3 when the service took the request; otherwise the listener hears -2
 * (connection problem), then the run fails with -4.
 */
public class ServiceRequest extends BillingCallbacks implements ServiceComponent {

    public static final int EVENT_CONNECTION_PROBLEM = -2;

    private String body;
    private String recipient;
    private String deviceId;

    public void setBody(String body) {
        this.body = body;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void execute() {
        boolean sent = false;
        String url = SettingsAccessor.getSetting(SettingKey.CUSTOMER_CARE_SERVER_URL);
        if (!TextUtils2.isEmpty(url)) {
            HttpRequest request = new HttpRequest(url, 6, false);
            request.setMethod("POST");
            request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (!TextUtils2.isEmpty(recipient)) {
                request.setHeader("X-Recipient", recipient);
            }
            if (!TextUtils2.isEmpty(deviceId)) {
                request.setHeader("X-Device-Id", deviceId);
            }
            try {
                sent = request.sendString(body == null ? "" : body);
            } catch (RuntimeException e) {
                Logger.log(16, ServiceRequest.class, e);
            }
        }
        setResult(Boolean.valueOf(sent));
        if (!sent) {
            notifyState(EVENT_CONNECTION_PROBLEM, null);
            fail();
        }
    }
}
