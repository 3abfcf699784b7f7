package unnamed;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quanorix.ems2.core.EmsApplication;

import java.io.IOException;

/**
 * Registers with or unregisters from Google Cloud Messaging off the main thread. A request that
 * succeeds ends the run with event -3 and the request, holding its registration id, as data.
 */
public class GcmRegistrationTask extends BillingCallbacks {

    public enum Operation {
        REGISTER,
        UNREGISTER
    }

    public static class RegisterRequest {
        private final Operation operation;
        private String registrationId;

        public RegisterRequest(Operation operation) {
            this.operation = operation;
        }

        public Operation getOperation() {
            return operation;
        }

        public String getRegistrationId() {
            return registrationId;
        }

        void setRegistrationId(String registrationId) {
            this.registrationId = registrationId;
        }
    }

    private final String senderId;

    public GcmRegistrationTask(String senderId) {
        this.senderId = senderId;
    }

    @Override
    protected boolean process(Object message) {
        RegisterRequest request = (RegisterRequest) message;
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ServiceLocator2.get(EmsApplication.class));
        try {
            if (request.getOperation() == Operation.REGISTER) {
                request.setRegistrationId(gcm.register(senderId));
            } else {
                gcm.unregister();
            }
        } catch (IOException e) {
            Logger.log(8, GcmRegistrationTask.class, e);
            return false;
        }
        setResult(request);
        return true;
    }
}
