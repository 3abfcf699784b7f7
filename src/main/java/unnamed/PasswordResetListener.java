/*
 * Turns the result of a password-reset send into one PASSWORD_RESET_REQUEST_RESULT reply on the
 * requesting channel: true for EVENT_FINISHED, false for EVENT_FAILED. Any other event produces no
 * reply.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

class PasswordResetListener implements BillingCallbacks.BillingListener {
    final CustomerCareModule careModule;
    final ModuleChannel channel;

    PasswordResetListener(CustomerCareModule module, ModuleChannel outChannel) {
        careModule = module;
        channel = outChannel;
    }

    @Override
    public void onEvent(int event, Object result) {
        switch (event) {
            case BillingCallbacks.EVENT_FAILED:
            case BillingCallbacks.EVENT_FINISHED:
                ReplyMessage finished = new ReplyMessage(
                        ReplyCmdCode.PASSWORD_RESET_REQUEST_RESULT, event == BillingCallbacks.EVENT_FINISHED);
                channel.onReply(finished);
                break;
        }
    }
}
