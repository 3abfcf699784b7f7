/*
 * Base for SMS activation at the SMS_ACTIVATION address. ACTIVATION_ACTIVATE sends the subclass's
 * SMS text to the product phone number through the SMS_SENDER module, then calls
 * onActivationStarted. On UI_CHANNEL_INIT it keeps the channel for replies and reports whether a
 * pending transaction is stored, starting the subclass's follow-up again if so. Subclasses supply
 * the text and the follow-up.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import java.util.LinkedList;

import unnamed.LicenseManager.LicenseType;
import unnamed.SmsSenderModule.SmsMessage;

/**
 * SMS license activation module.
 */
public abstract class SmsActivationHandler extends BaseModule {

    /**
     * Set at UI_CHANNEL_INIT; reply drops messages until then.
     */
    private ModuleChannel replyChannel = null;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.SMS_ACTIVATION;
    }

    @Override
    protected ModuleState getStatus() {
        return ModuleState.DEFAULT;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {
        super.handleCommand(channel, command);

        switch (command.getCode()) {
            case ACTIVATION_ACTIVATE: {
                LinkedList<SmsSenderModule.SmsMessage> smsDatas = new LinkedList<SmsSenderModule.SmsMessage>();
                // The result of this call is not used; only the text from the next call is sent.
                createSmsText();
                // A single message goes to the product's configured phone number, with text built
                // by the subclass.
                smsDatas.add(new SmsSenderModule.SmsMessage(ProductInfoProvider.getProductInfo().phone, createSmsText()));
                CommandDispatcher.sendCommand(ModuleAddress.SMS_SENDER, CmdCode.SMS_SEND_NEW, smsDatas);
                onActivationStarted();
                break;
            }
            case UI_CHANNEL_INIT: {
                replyChannel = channel;
                String pendingTransaction = SettingsAccessor.getSetting(SettingKey.PENDING_TRANSACTION);
                boolean pending = !TextUtils2.isEmpty(pendingTransaction);
                // The command result tells the caller whether a pending transaction exists, and in
                // that case the subclass's follow-up is started again.
                command.setResult(pending);
                if (pending) {
                    onActivationStarted();
                }

                break;
            }
            default:
                break;
        }
    }

    protected abstract void onActivationStarted();

    protected void reply(ReplyCmdCode code, Object data) {
        if (replyChannel != null) {
            ReplyMessage reply = new ReplyMessage(code, data);
            replyChannel.onReply(reply);
        }
    }

    protected boolean isLicenseAvailable() {
        LicenseInfo info = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);

        // Only a valid premium license that is not a trial counts as available.
        return info.isOk() && !info.isTrial();
    }

    protected abstract String createSmsText();
}
