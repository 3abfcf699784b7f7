/*
 * Shows the ways to regain access to a locked device: an email reset request, a call to the reset
 * number and an SMS reset through a trusted friend. attachFragment shows the hashed device ID as a
 * code and shows each option only when the product info and device features allow it. send_email
 * dispatches the reset request, and the PASSWORD_RESET_REQUEST_RESULT reply replaces the waiting
 * message with success or failure.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

/**
 * Modul Antitheft: stránka pre obnovenie prístupu k uzamknutému mobilnému zariadeniu.
 *
 */
@TrackedPage(name = "DeviceLockedPasswordResetPage")
public class DeviceLockedPasswordResetPage extends BasePage {
    PasswordResetPage content = new PasswordResetPage ();

    @Override
    public BasePage3 getController () {
        return content;
    }

    @Override
    public void attachFragment (PageFragment fragment) {
        super.attachFragment (fragment);
        content.setOnFragmentClickLissener (this);
        fragment.getPageHost ().setTitle (R.string.page_password_reset);
        fragment.getPageHost ().setDefaultButtons (false);

        // The call number and the manual reset helper's clicks are set up only on devices with
        // telephony.
        if (FeatureChecks.hasTelephony ()) {
            content.setCallNumber (ProductInfoProvider.getProductInfo().passwordResetPhoneNumber);
            content.getManualResetHelper ().setOnFragmentClickLissener (this);
        }

        String deviceId = SecurityModule.hash (DeviceIds.getDeviceId ());
        content.showCode (deviceId);

        content.setEmailConfirmationVisible (ProductInfoProvider.getProductInfo().passwordResetEnabled);
        content.setResetContact (ProductInfoProvider.getProductInfo().getResetContact ());
        // The trusted friend option needs both SMS reset in the product info and the ability to
        // send SMS.
        content.setTrustedFriendVisible (ProductInfoProvider.getProductInfo().smsResetEnabled && FeatureChecks.canSendSms ());
    }

    @Override
    public void onItemClicked (int itemId) {
        switch (itemId) {
        case R.id.send_email:
            // The waiting state stays until the result reply arrives in onReplyReceived.
            content.showResult (AppResources.getString2 (R.string.activation_please_wait), PasswordResetPage.ResultState.WAIT);
            channel.dispatch(new CommandMessage (ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST));
            break;
        case R.id.button_back:
            navigateBack ();
            break;
        case R.id.password_reset_call_button:
            CallUtils.dialNumber (ProductInfoProvider.getProductInfo().passwordResetPhoneNumber);
            break;
        }
        super.onItemClicked (itemId);
    }

    @Override
    public void onReplyReceived (ReplyMessage reply) {
        boolean res;
        switch (reply.getCode ()) {
        case PASSWORD_RESET_REQUEST_RESULT:
            // The reply data is a Boolean: false shows ERROR, true shows OK.
            res = ((Boolean)reply.getData ()).booleanValue ();
            if (!res)
                content.showResult (AppResources.getString2 (R.string.antitheft_password_reset_request_failed), PasswordResetPage.ResultState.ERROR);
            else
                content.showResult (AppResources.getString2 (R.string.antitheft_password_reset_request_success), PasswordResetPage.ResultState.OK);
            break;
        }
        super.onReplyReceived (reply);
    }
}
