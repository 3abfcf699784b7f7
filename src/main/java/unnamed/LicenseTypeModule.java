/*
 * Pushes the current license type to the UI channel as LICENSE_TYPE_CHANGED when async init
 * finishes, when a UI channel registers after that, and whenever the license changes.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class LicenseTypeModule extends BaseModule {
    private ModuleChannel channel;
    /**
     * Set once async init has finished; until then a newly registered UI channel gets no publish,
     * and onAsyncInitFinished sends the first one instead.
     */
    private boolean initialized = false;

    @Override
    protected void onAsyncInitFinished() {
        super.onAsyncInitFinished();
        initialized = true;
        publishLicenseType(LicenseStatus.getLicenseType());
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.LICENSE_TYPE;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage msg) {
        switch (msg.getCode()) {
            case UI_CHANNEL_INIT:
                this.channel = channel;
                if (initialized) {
                    publishLicenseType(LicenseStatus.getLicenseType());
                }
                break;
        }
        super.handleCommand(channel, msg);
    }

    @Override
    protected void onLicenseChanged(LicenseManager.LicenseType licenseType) {
        super.onLicenseChanged(licenseType);
        publishLicenseType(licenseType);
    }

    private void publishLicenseType(LicenseManager.LicenseType licenseType) {
        // Before any UI_CHANNEL_INIT there is no channel and updates are dropped.
        if (channel != null) {
            channel.onReply(new ReplyMessage(ReplyCmdCode.LICENSE_TYPE_CHANGED, licenseType));
        }
    }
}
