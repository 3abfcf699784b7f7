/*
 * Sends customer-care and password-reset requests as ServiceRequests. A foreground send goes out
 * immediately if the data is a CareRequest. A background send is rescheduled as a normal send with
 * the same data, and backgroundRequest is set so CustomerCareResultListener reports by
 * notification instead of toast. Password reset first checks PasswordResetGate: when allowed, it
 * builds a fixed CareRequest and sends it with the result routed to PasswordResetListener;
 * otherwise it replies false to the caller at once.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

public class CustomerCareModule extends BaseModule {

    /**
     * Package-private so CustomerCareResultListener can read it and clear it after a finished
     * request.
     */
    boolean backgroundRequest;

    public CustomerCareModule() {
        backgroundRequest = false;
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.CUSTOMER_CARE;
    }

    @Override
    public void handleCommand(ModuleChannel fromChannel, CommandMessage command) {
        switch (command.getCode()) {
            case CUSTOMER_CARE_SEND_REQUEST:
                Object o = command.getData();
                // Data that is missing or not a CareRequest is ignored, and the command still
                // reaches the base handler.
                if (o != null && o instanceof CareRequest) {
                    sendRequest((CareRequest) o);
                }
                break;
            case CUSTOMER_CARE_SEND_BACKGROUND_REQUEST:
                SchedulerService charonSvc = ServiceLocator2.get(SchedulerService.class);
                charonSvc.scheduleAt(new CommandMessage(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST, command.getData()), 0, 2);
                // Set when the request is scheduled, not when it is sent, so the next finished
                // result is treated as the background one.
                backgroundRequest = true;
                break;
            case CUSTOMER_CARE_PASSWORD_RESET_REQUEST:
                if (PasswordResetGate.isAllowed()) {
                    sendPasswordResetRequest(fromChannel, notifyListeners());
                } else {
                    ReplyMessage reply = new ReplyMessage(ReplyCmdCode.PASSWORD_RESET_REQUEST_RESULT, false);
                    fromChannel.onReply(reply);
                }
                break;
        }
        super.handleCommand(fromChannel, command);
    }

    private void sendRequest(CareRequest request) {
        ServiceRequest serviceRequest = new ServiceRequest();
        // The body is encoded together with the current license type; the reply address and device
        // id are set separately on the ServiceRequest.
        serviceRequest.setBody(RequestEncoder.encode(request, LicenseStatus.getLicenseType()));
        serviceRequest.setRecipient(request.getContactEmail());
        serviceRequest.setDeviceId(DeviceIds.getDeviceId());

        serviceRequest.setListener(new CustomerCareResultListener(this));

        MessageSender.sendMessage(serviceRequest);
    }

    private void sendPasswordResetRequest(ModuleChannel channel, CareRequest request) {
        ServiceRequest serviceRequest = new ServiceRequest();
        // Unlike sendRequest, no recipient or device id is set on the ServiceRequest; the contact
        // email travels only inside the encoded CareRequest.
        serviceRequest.setBody(RequestEncoder.encode(request, LicenseStatus.getLicenseType()));

        serviceRequest.setListener(new PasswordResetListener(this, channel));

        MessageSender.sendMessage(serviceRequest);
    }

    /**
     * Builds the password reset request, filled from the license, the device key and the care
     * email.
     */
    private CareRequest notifyListeners() {
        CareRequest request = new CareRequest();

        String licenseKey = LicenseStatus.getLicenseKey();
        // A missing license key is sent as an empty string rather than null.
        request.setLicenseKey(licenseKey == null ? "" : licenseKey);
        request.setName("not allowed");
        request.setCompany("not allowed");
        request.setCategory("SPforgotten");
        request.setSubject("Security password");
        // The message carries the hash of the device key from SecurityModule.hash, not the key itself.
        String code = SecurityModule.hash(DeviceIds.getDeviceId());
        String securityCode = "Security password reset request, code:" + code;
        request.setMessage(securityCode);
        request.setSource("EMS Android");

        // The contact email comes from the CUSTOMER_CARE_EMAIL setting, so the reset answer goes
        // to the address stored there.
        String email = SettingsAccessor.getSetting(SettingKey.CUSTOMER_CARE_EMAIL);
        request.setContactEmail(email);
        return request;
    }
}
