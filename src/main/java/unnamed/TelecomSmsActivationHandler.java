package unnamed;

import android.util.Pair;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.ActivationEvent.ActivationResponse;
import unnamed.LicenseManager.LicenseType;
import unnamed.Timer.TimeoutListener;

/**
 * Class used for activating license with SMS received from telecom.
 */
public class TelecomSmsActivationHandler extends BaseModule implements TimeoutListener {

    /**
     * Pushed to the UI channel on every change and returned by ACTIVATION_GET_TELECOM_SMS_STATUS.
     */
    private ActivationStatus status = ActivationStatus.NO_ACTIVE;

    private ModuleChannel channel = null;

    /**
     * Credentials parsed from an SMS. They are kept until an activation succeeds, so a later
     * request retries with them.
     */
    private Pair<String, String> pendingCredentials = null;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.SMS_ACTIVATION;
    }

    @Override
    public void handleCommand(ModuleChannel ch, CommandMessage command) {
        super.handleCommand(ch, command);

        switch (command.getCode()) {
        case UI_CHANNEL_INIT:
            channel = ch;
            break;
        case ACTIVATION_GET_TELECOM_SMS_STATUS:
            command.setResult(status);
            break;
        case ACTIVATION_TELECOM_SMS_REQUEST:
            setStatus(ActivationStatus.PROGRESS);
            // With credentials already received, activation starts at once. Otherwise the timeout
            // marks it failed if no SMS arrives.
            if (pendingCredentials != null) {
                startActivation(pendingCredentials.first, pendingCredentials.second);
            } else {
                // wait for sms maximum 10 minutes
                Timer.schedule(this, 600000);
            }
            break;
        case LICENSE_ACTIVATION_FINISHED_BROADCAST:
            // Any finished broadcast first resets the status to NO_ACTIVE; the result handler may
            // then set a final status.
            setStatus(ActivationStatus.NO_ACTIVE);
            onActivationResult(command.getData());
            break;
        case ACTIVATION_HANDLE_SMS:
            // The result is true only when the SMS text parsed to credentials.
            // An intercepted SMS carries the prefixed token; a code the user typed is the token.
            Object sms = command.getData();
            Pair<String, String> pair = sms instanceof SmsMessage
                    ? parseSmsPayload(((SmsMessage) sms).getBody()) : parseToken((String) sms);
            command.setResult(pair != null);
            if (pair != null) {
                pendingCredentials = pair;
                // Activation starts immediately, even without a prior request, and the status is
                // not set to PROGRESS here.
                startActivation(pendingCredentials.first, pendingCredentials.second);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onLicenseChanged(LicenseType licenseType) {
        super.onLicenseChanged(licenseType);
    }

    /**
     * Stores the status and pushes it to the UI channel if one is registered.
     */
    private void setStatus(ActivationStatus newStatus) {
        status = newStatus;
        if (channel != null) {
            ReplyMessage msg = new ReplyMessage(ReplyCmdCode.ACTIVATION_STATUS, status);
            channel.onReply(msg);
        }
    }

    @Override
    protected ModuleState getStatus() {
        return ModuleState.DEFAULT;
    }

    /**
     * Starts license activation.
     * 
     * @param user
     *            User identification of SMS.
     * @param password
     *            Password identification of SMS.
     */
    private void startActivation(final String user, final String password) {
        String url = ActivationUrlBuilder.buildTelecomSmsUrl(user, password, LicenseType.PREMIUM);
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(), url,
                LicenseType.PREMIUM));
    }

    /**
     * Processes activation result.
     * 
     * @param extraData
     *            Activation result.
     */
    private void onActivationResult(final Object extraData) {
        ActivationResponse resp = (ActivationResponse) extraData;
        // Without pending credentials the status stays NO_ACTIVE.
        if (pendingCredentials == null) {
            return;
        }

        if (resp != null) {
            ActivationResult result = resp.getResult();
            // Only success clears the credentials. 181 maps to a network error and other codes to
            // a failure, and both keep the credentials for a retry.
            switch (result.getCode()) {
            case 0:
                setStatus(ActivationStatus.ACTIVE);
                pendingCredentials = null;
                break;
            case 181:
                setStatus(ActivationStatus.NETWORK_ERROR);
                break;
            default:
                setStatus(ActivationStatus.FAILED);
                break;
            }
        } else {
            Logger.log(16, TelecomSmsActivationHandler.class, "${189}");
        }
    }

    @Override
    public void onTimeout() {
        // A timeout after the status has left PROGRESS changes nothing.
        // Once credentials have arrived, the wait for the SMS is over and the timeout is ignored.
        if (status == ActivationStatus.PROGRESS && pendingCredentials == null) {
            // on timeout we assume, the activation has failed
            setStatus(ActivationStatus.FAILED);
        }
    }

    /**
     * Parse payload data from SMS.
     * 
     * @param smsText
     *            SMS text.
     * @return Pair<String, String> with username and password or null.
     */
    private Pair<String, String> parseSmsPayload(String smsText) {
        Pair<String, String> result = null;
        // Expects the prefix, a space, then a token that decodes to user|password. For example, a
        // token decoding to "alice|secret" gives ("alice", "secret"). Later words and fields after
        // a second '|' are dropped.
        if (smsText.startsWith("eset")) {
            String payload[] = smsText.split(" ");
            if (payload.length > 1) {
                result = parseToken(payload[1]);
            }
        }

        return result;
    }

    /**
     * Decodes an SMS token to user and password, or null.
     */
    private Pair<String, String> parseToken(String token) {
        Pair<String, String> result = null;
        if (TextUtils2.isEmpty(token)) {
            return result;
        }
        try {
            String decoded = new String(SecurityModule.decode(token.trim().getBytes()));
            if (!TextUtils2.isEmpty(decoded) && decoded.contains("|")) {
                String[] payload = decoded.split("\\|");
                if (payload.length > 1) {
                    result = new Pair<String, String>(payload[0], payload[1]);
                }
            }
        } catch (IllegalArgumentException ex) {
            Logger.log(16, TelecomSmsActivationHandler.class, "${190}", ex);
        }
        return result;
    }
}
